package org.seltarix.renderer.node;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;
import org.seltarix.renderer.TestView;

public class NodeRenderTest {
	@Test
	public void nodeCentreHasItsColour() throws Exception {
		TestView view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultNodeRenderLayer layer = (DefaultNodeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		layer.color[0].setColor(0, Color.RED);
		view.draw();
		assertEquals(Color.RED, view.colorAt(-100, 0));
		assertEquals(Color.WHITE, view.colorAt(-50, 50));
		view.close();
	}
}
