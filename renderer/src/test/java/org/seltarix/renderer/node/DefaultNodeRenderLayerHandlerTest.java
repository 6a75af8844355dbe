/*
 * Checks that a node layer saved and reopened through DefaultNodeRenderLayerHandler gives back
 * every appearance setting made on node 1: size, colour, shape, rotation and highlight with its
 * size, shape and colour. Node 0, which was left alone, keeps its width.
 */
package org.seltarix.renderer.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Collections;

import org.junit.Test;
import org.seltarix.renderer.TestView;

public class DefaultNodeRenderLayerHandlerTest {
	@Test
	public void savedAppearanceComesBack() throws Exception {
		TestView view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultNodeRenderLayer layer = (DefaultNodeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		// Width and height differ, so a mix-up of the two fields would fail the test.
		layer.setWidth(1, 33);
		layer.setHeight(1, 5);
		layer.color[0].setColor(1, Color.MAGENTA);
		layer.setShape(1, Shape.DIAMOND.oglShapeIndex);
		// setAngle takes a set of OIDs and degrees, and the angle is compared below through
		// getNodeTheta on each layer's OID for index 1, not against a fixed number.
		layer.setAngle(Collections.singleton(layer.getNodeIndex().getOID(1)), 135);
		layer.setHighlighted(1, true);
		layer.setHighlightSize(1, 9);
		layer.setHighlightShape(1, Shape.POLYGON.oglShapeIndex);
		layer.highlightColor[0].setColor(1, Color.GREEN);

		// reopen writes the layer and reads it back into a new layer object, so loaded shares none
		// of the field state of layer.
		DefaultNodeRenderLayer loaded = view.reopen(key, new DefaultNodeRenderLayerHandler());

		assertEquals(33, loaded.getWidth(1));
		assertEquals(5, loaded.getHeight(1));
		assertEquals(Color.MAGENTA, loaded.color[0].getColor(1));
		assertEquals(Shape.DIAMOND.oglShapeIndex, loaded.getShape(1));
		assertEquals(layer.getNodeTheta(layer.getNodeIndex().getOID(1)), loaded.getNodeTheta(loaded.getNodeIndex().getOID(1)), 0);
		assertTrue(loaded.getHighlighted(1));
		assertEquals(9, loaded.getHighlightSize(1));
		assertEquals(Shape.POLYGON.oglShapeIndex, loaded.getHighlightShape(1));
		assertEquals(Color.GREEN, loaded.highlightColor[0].getColor(1));
		// Node 0 is left at its default width, which the round trip must keep.
		assertEquals(layer.getWidth(0), loaded.getWidth(0));
		view.close();
	}
}
