package org.seltarix.renderer.spoke;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

import org.navigator.defaultbundle.IndexedByteArray;
import org.navigator.defaultbundle.IndexedFloatArray;
import org.navigator.defaultbundle.IndexedOIDMapKeyListArray;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.defaultbundle.OIDMapKeyList;
import org.navigator.dex.GraphObserver;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataObserver;
import org.navigator.layout.NodeAnchorProvider;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.opengl.DefaultRenderer;

/**
 * A simple Pojo class implementing DataObserver and ObjectsObserver.
 */
@XmlRootElement
public abstract class SpokeRenderData extends DefaultRenderer implements
    ObjectsObserver, GraphObserver, DataObserver, NodeAnchorProvider
{

  protected IndexedFloatArray theta;
  protected IndexedByteArray style;
  protected IndexedFloatArray r;
  protected int width;
  
  // The keys must always be sorted in the order of the Spokes in spokes
  protected IndexedOIDMapKeyListArray oidMapKeyLists;
  SpokeList spokes;

  protected void updateSizes()
  {
  }

  public SpokeRenderData()
  {
    theta = new IndexedFloatArray(0);
    // Spokes point straight up by default, at -π/2, which matches an angle of 0 in setSpokeAngle.
    theta.setDefaultValue((float) -Math.PI/2.0f);
    r = new IndexedFloatArray(0);
    r.setDefaultValue(0.0f);
    style = new IndexedByteArray(0);
    style.setDefaultValue((byte)0);
    

    // Starting spoke width. It can be changed through setWidth.
    width = 8;
    
    oidMapKeyLists = new IndexedOIDMapKeyListArray();
    // The same default list instance would be shared by every node that falls back to it.
    oidMapKeyLists.setDefaultValue(new OIDMapKeyList());
    
    spokes = new SpokeList(this);
  }

  /**
   * Recreates each per-node array whose size differs from the node count,
   * discarding its previous contents.
   */
  public void initialize(int nodeSize, int edgeSize)
  {
    assert oglGraphView != null;
    assert oglGraphView.getLayout() != null;
    assert oglGraphView.getLayout().getGraphIndex() != null;

    if (theta.size() != nodeSize) {
    	theta = new IndexedFloatArray(nodeSize);
    	theta.setDefaultValue((float) -Math.PI/2.0f);
    }

    if (r.size() != nodeSize) {
    	r = new IndexedFloatArray(nodeSize);
    	r.setDefaultValue(0.0f);
    }
    
    if (style.size() != nodeSize) {
      style = new IndexedByteArray(nodeSize);
      style.setDefaultValue((byte)0);
      
    }
    
    if (oidMapKeyLists.size() != nodeSize) {
      // New node slots get their own empty list, so nodes never share one mutable list.
      oidMapKeyLists = new IndexedOIDMapKeyListArray(nodeSize);
      oidMapKeyLists.setDefaultValue(new OIDMapKeyList());
      
      for (int i = 0 ; i < nodeSize; i++) {
        oidMapKeyLists.set(i, new OIDMapKeyList());
      }
    }
  }
  
  /**
   * Return whether or not the key exists in the spoke list
   */
  protected boolean containsSpoke(OIDMapKey key)
  {
    for (Spoke spoke : spokes) {
      if (spoke.key.equals(key)) return true;
    }
    return false;
  }
  
  /**
   * Remove a spoke from the spokes list
   */
  protected void removeSpoke(OIDMapKey key)
  {
  	// After a removal the next element shifts into index i and is skipped. Because equals compares
  	// keys, a key should appear only once in spokes.
  	for (int i = 0; i < spokes.size(); i++) {
  		Spoke spoke = spokes.get(i);
  		if (spoke.key.equals(key)) {
  			spokes.remove(i);
  		}
  	}
  }

  /** 
   * Remove spokes whose keys are not found in any node's key list.
   */
  public void removeMissingKeys()
  {
    Set<OIDMapKey> seen = new HashSet<>();
    // Only node indices below the current node count are scanned.
    for (int i = 0; i < getOGLGraphView().getLayout().getGraphIndex().getNodeIndex().size(); i++) {
      OIDMapKeyList list = oidMapKeyLists.get(i);
      for (OIDMapKey key : list) {
        seen.add(key);
      }
    }
    
    List<OIDMapKey> toRemove = new ArrayList<>();
    for (Spoke spoke : spokes) {
      if (!seen.contains(spoke.key)) {
        toRemove.add(spoke.key);
      }
    }
    
    for (OIDMapKey key : toRemove) {
      this.removeSpoke(key);
    }
    
  }
  
  /**
   * Sort all KeyLists in oidMapKeyLists so that they are in the same
   * order as the spoke list.
   * 
   * Keys found in the KeyLists and not in the current spokes list are placed
   * in an arbitrary order, at the end of the list.
   */
  public void sort()
  {
    // Before addParent there is no view, so there is nothing to sort.
    if (getOGLGraphView() != null) {
      for (int i = 0; i < getOGLGraphView().getLayout().getGraphIndex().getNodeIndex().size(); i++) {
        sort(i);
      }
    }
  }
  
  /**
   * Sort the KeyLists at nodeIndex in oidMapKeyLists so that they are
   * in the same order as the spoke list.
   * 
   * Keys found in the KeyLists and not in the current spokes list are placed
   * in an arbitrary order, at the end of the list.
   */
  public void sort(int nodeIndex)
  {
    OIDMapKeyList list = oidMapKeyLists.get(nodeIndex);
    OIDMapKeyList newList = sort(list);
    oidMapKeyLists.set(nodeIndex, newList);
  }
  
  /**
   * Sort the KeyList so that keys are in the same order as spokes.
   * 
   * Keys found in the KeyLists and not in the current spokes list are placed
   * in an arbitrary order, at the end of the list.
   */
  public OIDMapKeyList sort(OIDMapKeyList list)
  {
    // The input list is emptied of spoke keys while this runs, so callers must not rely on it
    // afterwards. For example, with spokes [A,B] and a node list [X,B,A], the result is [A,B,X].
    OIDMapKeyList newList = new OIDMapKeyList();
    for (Spoke spoke : spokes) {
      if (list.contains(spoke.key)) {
        list.remove(spoke.key);
        newList.add(spoke.key);
      }
    }

    for (OIDMapKey key : list) {
      newList.add(key);
    }
    return newList;
  }
  
  /**
   * @return A set of the colors of each spoke.
   */
  protected Set<Color> buildColorList()
  {
    Set<Color> output = new HashSet<Color>();
    for (Spoke spoke : spokes) {
      output.add(spoke.color);
    }
    return output;
  }

  public OIDIndex getNodeIndex()
  {
    return oglGraphView.getLayout().getGraphIndex().getNodeIndex();
  }

  @Override
  public void setObservableGraph(ObservableGraph graph)
  {
    super.setObservableGraph(graph);
  }

  @Override
  public void addParent(String parent)
  {
    super.addParent(parent);

    assert oglGraphView != null;
    initialize(oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(),
        oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size());
    // The node index receives the four arrays after initialize has resized them, so they stay
    // aligned with node indices as nodes come and go.
    getNodeIndex().addIndexedArray(theta);
    getNodeIndex().addIndexedArray(r);
    getNodeIndex().addIndexedArray(style);
    getNodeIndex().addIndexedArray(oidMapKeyLists);
    getNodeIndex().addObserver(this);
  }

  public void setSpokeAngle(Collection<Long> nodes, int angle) {
    // Degrees are measured from the top: 0° gives -π/2 and 90° gives 0 radians. Nodes that are not
    // in the index are skipped.
    float radianAngle = (float)((angle - 90)/360.0*2.0*Math.PI);

    for (Long n : nodes) {
      int nodeIndex = getNodeIndex().getIndex(n);
      if (nodeIndex != -1) {
        this.theta.set(nodeIndex, radianAngle);
      }
    }
  }

  
  public void flipSpokeAngle(Collection<Long> nodes) {
    for (Long n : nodes) {
      int nodeIndex = getNodeIndex().getIndex(n);
      if (nodeIndex != -1) {
        float theta = this.theta.get(nodeIndex);
        // Rotates the angle by 180°. It keeps theta inside [-π, 2π) but does not normalise it.
        if (theta < Math.PI) {
          theta += Math.PI;
        } else {
          theta -= Math.PI;
        }
        this.theta.set(nodeIndex, theta);
      }
    }
  }
  
  public int getWidth() {
    return this.width;
  }
  
  public void setWidth(Integer width) {
    this.width = width;
  }
  
  /**
   * Only theta is stored; r is ignored. An unknown oid gives index -1, and that value is passed on
   * unchecked, here and in the getters and setters below.
   */
  @Override
  public void setNodeAnchor(long oid, float theta, float r) {
    int index =
        this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
    this.theta.set(index, theta);
  }
  
  public float getNodeTheta(long oid) {
    int index =
        this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
    return this.theta.get(index);
  }
  
  public float getNodeR(long oid) {
    int index =
        this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
    return this.r.get(index);
  }
  
  public void setNodeTheta(long oid, float theta) {
    int index =
        this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
    this.theta.set(index, theta);
  }

  public void setNodeR(long oid, float r) {
    int index =
        this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
    this.r.set(index, r);
  }
}
