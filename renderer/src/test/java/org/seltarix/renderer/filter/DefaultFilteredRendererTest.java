/*
 * Builds a node layer with two width filters as its children, first 20 and then 30, in a fresh
 * view before each test. The tests then read the width each node gets once the filters' scope is
 * changed.
 */
package org.seltarix.renderer.filter;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.renderer.TestView;
import org.seltarix.renderer.node.DefaultNodeRenderData;
import org.seltarix.renderer.node.DefaultNodeRenderFactory;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.NodeFilter;

/**
 * Which filter's value a node takes: width filters added under a node layer on the test graph,
 * where subset West holds a and b but not c.
 */
public class DefaultFilteredRendererTest {
	private TestView view;
	private String key;
	private DefaultNodeRenderLayer layer;

	/** A filter that gives every node it covers the one width. */
	private static NodeFilter width(int width) {
		return new NodeFilter() {
			public Set<Short> getNodeParameterSet() {
				return Set.of(DefaultNodeRenderData.WIDTH);
			}

			public Set<Short> getEdgeParameterSet() {
				return null;
			}

			public Object getParameter(boolean isNode, short attribute, int objectIndex) {
				return width;
			}

			public boolean isFiltered(boolean isNode, short attribute) {
				return isNode && attribute == DefaultNodeRenderData.WIDTH;
			}

			public void paintLegend(Graphics2D g) {
			}

			public Dimension getLegendSize() {
				return new Dimension();
			}
		};
	}

	@Before
	public void addLayer() throws Exception {
		view = TestView.open();
		key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		layer = (DefaultNodeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		view.workspace.add("first", width(20), null, key);
		view.workspace.add("second", width(30), null, key);
	}

	@After
	public void close() {
		view.close();
	}

	@Test
	public void theFirstFilterWinsWhereBothApply() {
		assertEquals(20, layer.getWidthFiltered(2));
		// first now covers only West: a, index 0, takes 20, c falls to second's 30, and c's own
		// width stays 8.
		layer.setParent("first", view.workspace.getWorkspaceGraph().getGraphHierarchy().getSubsets().iterator().next());
		assertEquals(20, layer.getWidthFiltered(0));
		assertEquals(30, layer.getWidthFiltered(2));
		assertEquals(8, layer.getWidth(2));
	}

	@Test
	public void aFilterWhoseSubsetIsGoneAppliesToTheWholeGraph() {
		// 12345 is not a subset. The parent reads back as 0, and second then covers the whole
		// graph, c included.
		layer.setParent("second", 12345);
		// first is removed so that second is the only filter left to give c a width.
		layer.deleteChild("first", null);
		assertEquals(0, layer.getParent("second"));
		assertEquals(30, layer.getWidthFiltered(2));
	}
}
