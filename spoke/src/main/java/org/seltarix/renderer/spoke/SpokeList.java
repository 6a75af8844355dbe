package org.seltarix.renderer.spoke;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * An ArrayList designed to signal changes to a containing SpokeRenderData.
 * 
 * SpokeRenderData depends on the order of the Spokes to match the order of
 * the keys held by the IndexedOIDMapKeyListArray.
 * 
 * Methods not overridden will have no effect on the order of the SpokeRenderData.
 */
public class SpokeList extends ArrayList<Spoke>
{
  SpokeRenderData spokeRenderData;
  
  public SpokeList(SpokeRenderData spokeRenderData)
  {
    this.spokeRenderData = spokeRenderData;
  }

  @Override
  public boolean add(Spoke spoke)
  {
    boolean output = super.add(spoke);
    
    // Each mutation re-sorts every node's key list to match the new spoke order. That costs
    // O(nodes × spokes) per call.
    spokeRenderData.sort();
    
    return output;
  }

  @Override
  public void add(int index, Spoke element)
  {
    super.add(index, element);
    
    spokeRenderData.sort();
  }

  @Override
  public boolean addAll(Collection<? extends Spoke> c)
  {
    boolean output = super.addAll(c);
    
    spokeRenderData.sort();
    
    return output;
  }

  @Override
  public boolean addAll(int index, Collection<? extends Spoke> c)
  {
    boolean output = super.addAll(index, c);
    
    spokeRenderData.sort();
    
    return output;
  }

  @Override
  public Spoke remove(int index)
  {
    Spoke output = super.remove(index);
    
    spokeRenderData.sort();
    
    return output;
  }
  
  @Override
  public boolean remove(Object o)
  {
    boolean output = super.remove(o);
    
    spokeRenderData.sort();
    
    return output;
  }

  @Override
  public void clear()
  {
    super.clear();
    
    spokeRenderData.sort();
  }

  @Override
  public boolean removeAll(Collection<?> c)
  {
    boolean output = super.removeAll(c);
    
    spokeRenderData.sort();
    
    return output;
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex)
  {
    super.removeRange(fromIndex, toIndex);
    
    spokeRenderData.sort();
  }

  @Override
  public boolean retainAll(Collection<?> c)
  {
    boolean output = super.retainAll(c);
    
    spokeRenderData.sort();
    
    return output;
  }

  @Override
  public Spoke set(int index, Spoke element)
  {
    Spoke output = super.set(index, element);
    
    spokeRenderData.sort();
    
    return output;
  }

}
