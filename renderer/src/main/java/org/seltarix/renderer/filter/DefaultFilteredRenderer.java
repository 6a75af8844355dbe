package org.seltarix.renderer.filter;

import com.sparsity.sparksee.gdb.Objects;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.navigator.boundobject.HierarchyBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.boundobject.ParentObject;
import org.navigator.boundobject.WorkspaceGraphBoundObject;
import org.navigator.defaultbundle.OIDEdgeIndex;
import org.navigator.defaultbundle.OIDNodeIndex;
import org.navigator.dex.GraphHierarchy;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableGraphEvent;
import org.navigator.graph.data.Data;
import org.navigator.gui.swing.defaultbundle.AllSubsetList;
import org.navigator.gui.swing.defaultbundle.dialog.ObjectSelectionDialog;
import org.navigator.gui.swing.menu.MenuButton;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.gui.opengl.DefaultRenderer;

public abstract class DefaultFilteredRenderer<K extends Filter> extends DefaultRenderer implements Observer,
              HierarchyBoundObject,
              ObservableGraphBoundObject,
              WorkspaceGraphBoundObject,
              FilteredRenderer,
              ParentObject {

  protected List<String> filterKeys = new ArrayList<String>();
  protected List<Long> filterSubsets;
  protected Map<String, Long> filterParents = new HashMap<String, Long>();
  private Map<Integer, Map<Short, Integer>> nodeFilterIndex;
  private Map<Integer, Map<Short, Integer>> edgeFilterIndex;
  
  WorkspaceGraph workspaceGraph;
  protected GraphHierarchy graphHierarchy;
  
  static final String header = "parents";

  /**
   * If it is filtered return the filter value, if not
   * it returns null
   * @param isNode
   * @param parameter
   * @param index
   * @return the filter value for the object
   */
  @Override
  public Object getFilteredValue(boolean isNode, short parameter, int index) {
    Integer filterIndex = getFilterIndex(isNode, parameter, index);
    if(filterIndex != null) {
      assert(filterKeys.get(filterIndex) != null) : filterIndex;
      assert(dataCollection.getData(filterKeys.get(filterIndex)) != null) : filterKeys.get(filterIndex);
      return ((Filter) dataCollection.getData(filterKeys.get(filterIndex))).getParameter(isNode, parameter, index);    
    } return null;
  }

  /**
   * Returns the first filter index that is dealing with the (parameter, index) pair
   * @param isNode
   * @param parameter
   * @param index
   * @return the filter index
   */
  private Integer getFilterIndex(boolean isNode, short parameter, int index) {
    Map<Short, Integer> parameterToFilterIndex;
    if(isNode) {
      parameterToFilterIndex = nodeFilterIndex.get(index);
    } else {
      parameterToFilterIndex = edgeFilterIndex.get(index);
    }
    if(parameterToFilterIndex == null) return null;
    return parameterToFilterIndex.get(parameter);
  }

  @Override
  public boolean isFiltered(boolean isNode, short parameter, int index) {
    Integer filterIndex = getFilterIndex(isNode, parameter, index);
    if(filterIndex != null) {
      String filterName = filterKeys.get(filterIndex);
      assert(filterName != null);
      Filter filter = (Filter) dataCollection.getData(filterName);
      if(filter.isFiltered(isNode, parameter) && contains(isNode, index)) {
        return true;
      } else return false;
    } else return false;
  }

  @Override
  public boolean contains(boolean isNode, int index) {
    if(isNode) {
      return nodeFilterIndex.containsKey(index);
    } else {
      return edgeFilterIndex.containsKey(index);
    }
  }

  @Override
  public void update(Observable observable, Object arg) {
    if(observable == graph) {
      assert(arg instanceof ObservableGraphEvent);
      ObservableGraphEvent graphEvent = (ObservableGraphEvent) arg;
      if(graphEvent.getType() == ObservableGraphEvent.Type.VALUE_CHANGED) {
        updateFilterValues();
      } 
    } else
    if(getOGLGraphView() != null) {
      if((observable == this.getGraphIndex().getEdgeIndex()) || (observable == this.getGraphIndex().getNodeIndex())) {
        updateFilterObjects();
      }
    }
  }

  @Override
  public void updateFilterObjects() {
    if(oglGraphView == null) return;
    nodeFilterIndex = new HashMap<Integer, Map<Short, Integer>>();
    edgeFilterIndex = new HashMap<Integer, Map<Short, Integer>>();  
    // updates the indexes, the order in the array determines the precedence to index
    for(int i = filterKeys.size() - 1; i >= 0; i--) {
      String filterKey = filterKeys.get(i);
      Filter filter = (Filter) dataCollection.getData(filterKey);

      long parentNode = filterParents.get(filterKey);
      if(!graph.containsObject(parentNode)) {
        parentNode = Objects.InvalidOID;
        filterParents.put(filterKey, parentNode);
      }

      Set<Long> nodes;
      Set<Long> edges;
      if(parentNode != Objects.InvalidOID) {
          nodes = graphHierarchy.getNodes(parentNode);
          edges = graphHierarchy.getEdges(parentNode);
      } else {
        nodes = graph.selectNodes();
        edges = graph.selectEdges();
      }

      Set<Short> nodeParameters = filter.getNodeParameterSet();
      if(nodeParameters != null) {

        OIDNodeIndex ind = oglGraphView.getLayout().getGraphIndex().getNodeIndex();

        for(Long oid : nodes) {
          int nodeIndex = ind.getIndex(oid);
          Map<Short, Integer> parameterIndex = nodeFilterIndex.get(nodeIndex);
          if(parameterIndex == null)
            parameterIndex = new HashMap<Short, Integer>();
          for(Short parameter : nodeParameters) {
            assert(filter.isFiltered(true, parameter));
            parameterIndex.put(parameter, i);
          }
          nodeFilterIndex.put(nodeIndex, parameterIndex);
        }
      }

      Set<Short> edgeParameters = filter.getEdgeParameterSet();
      if(edgeParameters != null) {

        OIDEdgeIndex ind = oglGraphView.getLayout().getGraphIndex().getEdgeIndex();
        for(Long oid : edges) {
          int edgeIndex = ind.getIndex(oid);
          Map<Short, Integer> parameterIndex = edgeFilterIndex.get(edgeIndex);
          if(parameterIndex == null)
            parameterIndex = new HashMap<Short, Integer>();
          for(Short parameter : edgeParameters) {
            assert(filter.isFiltered(false, parameter));
            parameterIndex.put(parameter, i);
          }
          edgeFilterIndex.put(edgeIndex, parameterIndex);
        }
      }
    }
  }

  public void setWorkspaceGraph(WorkspaceGraph graph) {
    workspaceGraph = graph;
  }

  public WorkspaceGraph getWorkspaceGraph() {
    return workspaceGraph;
  }

  @Override
  public void setObservableGraph(ObservableGraph graph) {
    super.setObservableGraph(graph);
  }

  public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
    this.graphHierarchy = graphHierarchy;
  }

  public GraphHierarchy getGraphHierarchy() {
    return graphHierarchy;
  }

  public void addChild(String key) {
    if(!filterKeys.contains(key)) filterKeys.add(key);
    if(!filterParents.containsKey(key)) { 
      filterParents.put(key, Objects.InvalidOID);
    }
    updateFilterObjects();
    updateFilterValues();
  }

  public void deleteChild(String key, Data childData) {
    if(filterKeys.contains(key)) {
      filterKeys.remove(key);
      filterParents.remove(key);
    }
     if (oglGraphView != null) {
      updateFilterObjects();
      updateFilterValues();
    }
  }

  public void showLegends() {
    new LegendViewer(dataCollection, filterKeys);
  }
  
  public static Component getFilterPanel(JButton addButton, JButton legendButton, Component contentComponent) {
    JPanel output = new JPanel();

    JPanel headerPanel = new JPanel();
    FlowLayout headLayout = new FlowLayout(FlowLayout.TRAILING);
    headLayout.setVgap(1);
    
    headerPanel.setLayout(headLayout);
    
    headerPanel.add(new MenuButton(addButton, null));
    headerPanel.add(new MenuButton(legendButton, null));

    output.setLayout(new BorderLayout());
    output.add(headerPanel, BorderLayout.NORTH);
    output.add(contentComponent, BorderLayout.CENTER);
    
    return output;
  }

  public void setParent(String filterName) {
    ObjectSelectionDialog dialog = new ObjectSelectionDialog(null, getWorkspaceGraph(), new AllSubsetList(getWorkspaceGraph(), null), true, "Select Subset", "Select");
    if(dialog.getResults() == null || dialog.getResults().size() != 1) return;
    long subsetOid = Objects.InvalidOID;
    for(long oid : dialog.getResults()) {
      subsetOid = oid;
    }
    setParent(filterName, subsetOid);
  }

  @Override
  public void setParent(String filterName, long oid) {
    filterParents.put(filterName, oid);
    updateFilterObjects();
    updateFilterValues();
  }

  @Override
  public long getParent(String filterName) {
    return filterParents.get(filterName);
  }

  public static String getSeparator() {
    return "\u001c";
  }
  
  public static boolean equalsParentHeader(String line) {
    return line.equals("\u0001" + header); 
  }
  
  public void loadParents(BufferedReader in) throws IOException {
    String line = in.readLine();
    while(line != null && !line.equals(getSeparator())) {
      assert(line != null);
      String[] column = line.split("\t");
      assert(column.length == 2);
      String key = column[0];
      long parent = Long.valueOf(column[1]);
      filterParents.put(key, parent);
      line = in.readLine();
    }    
  }

  public void saveParents(PrintWriter out) {
    out.println("\u0001" +  header);
    for(Map.Entry<String, Long> entry : filterParents.entrySet()) {
      out.println(entry.getKey() + "\t" + (entry.getValue()));
    }
    out.println(getSeparator());
  }
}
