package org.seltarix.renderer.node;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;
import org.seltarix.renderer.TestView;

public class DefaultNodeRenderLayerHandlerTest {
	@Test
	public void savedWidthAndColourComeBack() throws Exception {
		TestView view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultNodeRenderLayer layer = (DefaultNodeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		layer.setWidth(1, 33);
		layer.color[0].setColor(1, Color.MAGENTA);

		DefaultNodeRenderLayer loaded = view.reopen(key, new DefaultNodeRenderLayerHandler());

		assertEquals(33, loaded.getWidth(1));
		assertEquals(Color.MAGENTA, loaded.color[0].getColor(1));
		assertEquals(layer.getWidth(0), loaded.getWidth(0));
		view.close();
	}
}
