/*
 * Checks the node layer's rules without drawing: normalizeAngle adds or removes one full turn,
 * getSurfacePoint finds the point on a node's outline where a ray from its centre leaves it, and
 * the filtered getters read a registered NodeFilter only for the parameters that filter covers.
 * getSurfacePoint returns an offset from the node centre, with y following sin of the angle, so
 * 1.5π points to negative y.
 */
package org.seltarix.renderer.node;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.seltarix.renderer.TestView;

public class NodeRulesTest {
	@Test
	public void normalizeAngleAddsOrRemovesOneTurn() {
		// -π/2 gains one turn to become 1.5π, 2π + 1 loses one turn to become 1, and 2π becomes 0,
		// so the results fall in [0, 2π).
		assertEquals(1.5 * Math.PI, DefaultNodeRenderLayer.normalizeAngle(-0.5 * Math.PI), 1e-9);
		assertEquals(1, DefaultNodeRenderLayer.normalizeAngle(2 * Math.PI + 1), 1e-9);
		assertEquals(0, DefaultNodeRenderLayer.normalizeAngle(2 * Math.PI), 1e-9);
		assertEquals(1, DefaultNodeRenderLayer.normalizeAngle(1), 0);
	}

	@Test
	public void surfacePointsLieOnAWideEllipseAndAnUprightRectangle() throws Exception {
		TestView view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultNodeRenderLayer layer = (DefaultNodeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		layer.setWidth(0, 40);
		// An angle of 90 leaves the shape unturned, so the ellipse stays 40 wide and 8 high.
		layer.setAngle(Collections.singleton(layer.getNodeIndex().getOID(0)), 90);
		float[] p = layer.getSurfacePoint(Math.PI / 4, -1, 0);
		// on the ellipse x²/20² + y²/4² = 1 at 45°: x = y = 80 / √416
		assertEquals(3.922, p[0], 0.01);
		assertEquals(3.922, p[1], 0.01);
		p = layer.getSurfacePoint(1.5 * Math.PI, -1, 0);
		assertEquals(0, p[0], 0.01);
		// At 1.5π the ray goes straight to the ellipse's top, one half-height (4) from the centre.
		assertEquals(-4, p[1], 0.01);

		// turned upright by a rotation of -90°: 8 wide, 40 high
		layer.setAngle(Collections.singleton(layer.getNodeIndex().getOID(1)), 0);
		layer.setShape(1, Shape.RECTANGLE.oglShapeIndex);
		layer.setWidth(1, 40);
		// The 100° ray meets the upright rectangle's long side at y = 20, where x = 20·cot(100°) ≈
		// -3.5.
		p = layer.getSurfacePoint(Math.toRadians(100), -1, 1);
		assertEquals(-20 / Math.tan(Math.toRadians(80)), p[0], 0.3);
		assertEquals(20, p[1], 0.01);

		// snapped to the middle of the long side that a 30° ray meets on a 40 × 8 rectangle
		layer.setShape(2, Shape.RECTANGLE.oglShapeIndex);
		layer.setWidth(2, 40);
		layer.snapToMidpoint[0].set(2, true);
		// The corner of a 40 × 8 rectangle lies at atan(4/20) ≈ 11.3°, so a 30° ray meets a long
		// side, and snapping moves the point to that side's middle, (0, ±4).
		p = layer.getSurfacePoint(Math.PI / 6, -1, 2);
		assertEquals(0, p[0], 0.01);
		assertEquals(4, Math.abs(p[1]), 0.01);
		view.close();
	}

	@Test
	public void filteredGettersReadTheFilterOnlyWhereItApplies() throws Exception {
		TestView view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultNodeRenderLayer layer = (DefaultNodeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		layer.setWidth(0, 12);
		// The filter covers only the node WIDTH parameter and returns 30 for any object.
		NodeFilter widthFilter = new NodeFilter() {
			public Set<Short> getNodeParameterSet() {
				return Collections.singleton(DefaultNodeRenderData.WIDTH);
			}

			public Set<Short> getEdgeParameterSet() {
				return null;
			}

			public Object getParameter(boolean isNode, short attribute, int objectIndex) {
				return 30;
			}

			public boolean isFiltered(boolean isNode, short attribute) {
				return isNode && attribute == DefaultNodeRenderData.WIDTH;
			}

			public void paintLegend(Graphics2D g) {
			}

			public Dimension getLegendSize() {
				return null;
			}
		};
		// The filter is added under the layer's key, which is what lets the layer's filtered
		// getters find it.
		view.workspace.add("Width Filter", widthFilter, null, key);

		assertEquals(30, layer.getWidthFiltered(0));
		// The plain getter still gives the stored 12, whatever the filter holds.
		assertEquals(12, layer.getWidth(0));
		// Height is not covered by the filter, so the filtered getter falls back to the default of
		// 8.
		assertEquals(8, layer.getHeightFiltered(0));
		view.close();
	}
}
