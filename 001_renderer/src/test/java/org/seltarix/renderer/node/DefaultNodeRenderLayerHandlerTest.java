package org.seltarix.renderer.node;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.navigator.workspace.Workspace;
import org.seltarix.renderer.TestGraph;

public class DefaultNodeRenderLayerHandlerTest {
	@Test
	public void savedWidthAndColourComeBack() throws Exception {
		Workspace workspace = TestGraph.open();
		String key = workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultNodeRenderLayer layer = (DefaultNodeRenderLayer) workspace.getWorkspaceGraph().getDataCollection().getData(key);
		layer.setWidth(1, 33);
		layer.color[0].setColor(1, Color.MAGENTA);

		DefaultNodeRenderLayerHandler handler = new DefaultNodeRenderLayerHandler();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		handler.saveData(out, layer);
		DefaultNodeRenderLayer loaded = handler.loadData(new ByteArrayInputStream(out.toByteArray()));
		workspace.add(key, loaded, null, Workspace.VIEW_KEY);

		assertEquals(33, loaded.getWidth(1));
		assertEquals(Color.MAGENTA, loaded.color[0].getColor(1));
		assertEquals(layer.getWidth(0), loaded.getWidth(0));
		workspace.close();
	}
}
