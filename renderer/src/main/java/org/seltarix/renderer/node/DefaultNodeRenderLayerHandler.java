/*
 * Reads and writes a DefaultNodeRenderLayer as text: the parent list first, then each attribute
 * array under its own header line. saveData writes only slot 0 (USER) of each attribute, plus
 * nodeTheta. loadData scans line by line, dispatches on the header it recognises, loads that
 * section into slot 0 and resizes slot 1 to match. Filtered values are therefore never persisted.
 */
package org.seltarix.renderer.node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import org.navigator.defaultbundle.IndexedArrayHandler;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.osgi.framework.Version;

public class DefaultNodeRenderLayerHandler implements
		DataHandler<DefaultNodeRenderLayer> {

	public static final String SERVICE_NAME = DefaultNodeRenderLayerHandler.class.getName();
	/**
	 * Header strings written by saveData and matched by loadData; changing one makes sections
	 * saved under the previous string unrecognised, and they are then skipped.
	 */
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String COLOR = "color";
	public static final String SHAPE = "shape";
	public static final String THETA = "rotation";
	public static final String SNAP_TO_MIDPOINT = "snapToMidpoint";
	public static final String HIGHLIGHTED = "highlighted";
	public static final String HIGHLIGHT_COLOR = "highlightColor";
	public static final String HIGHLIGHT_SIZE = "highlightSize";
	public static final String HIGHLIGHT_SHAPE = "highlightShape";

	
	/**
	 * Unknown lines are skipped. Only the USER slot is read; each FILTERED slot is just resized to
	 * match it. An IOException reaches the caller as an UncheckedIOException.
	 */
	@Override
	public DefaultNodeRenderLayer loadData(InputStream inputStream) {
		DefaultNodeRenderLayer output = new DefaultNodeRenderLayer();
		// The reader decodes with the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String line = in.readLine();
			
			while(line != null){
				// load and loadParents read from the same reader, so the next readLine continues
				// after the lines they consumed.
				if(DefaultFilteredRenderer.equalsParentHeader(line)){
					output.loadParents(in);
				}else if(IndexedArrayHandler.equals(line, HEIGHT)){
					IndexedArrayHandler.load(output.height[0], in);
					// Resizing slot 1 (FILTERED) keeps it the same length as the loaded USER data.
					output.height[1].setSize(output.height[0].size());
				}else if(IndexedArrayHandler.equals(line,WIDTH)){
					IndexedArrayHandler.load(output.width[0], in);
					output.width[1].setSize(output.width[0].size());
				}else if(IndexedArrayHandler.equals(line,COLOR)){
					IndexedArrayHandler.load(output.color[0], in);
					output.color[1].setSize(output.color[0].size());
				}else if(IndexedArrayHandler.equals(line,SHAPE)){
					IndexedArrayHandler.load(output.shape[0], in);
					output.shape[1].setSize(output.shape[0].size());
		    } else if(IndexedArrayHandler.equals(line,THETA)){
		      // nodeTheta has no FILTERED slot, so nothing needs resizing here.
		      IndexedArrayHandler.load(output.nodeTheta, in);
		    } else if(IndexedArrayHandler.equals(line,SNAP_TO_MIDPOINT)) {
					IndexedArrayHandler.load(output.snapToMidpoint[0], in);
					output.snapToMidpoint[1].setSize(output.snapToMidpoint[0].size());
				}else if(IndexedArrayHandler.equals(line,HIGHLIGHTED)){
					IndexedArrayHandler.load(output.highlighted[0], in);
					output.highlighted[1].setSize(output.highlighted[0].size());
				}else if(IndexedArrayHandler.equals(line,HIGHLIGHT_COLOR)){
					IndexedArrayHandler.load(output.highlightColor[0], in);
					output.highlightColor[1].setSize(output.highlightColor[0].size());
				}else if(IndexedArrayHandler.equals(line,HIGHLIGHT_SIZE)){
					IndexedArrayHandler.load(output.highlightSize[0], in);
					output.highlightSize[1].setSize(output.highlightSize[0].size());
				}else if(IndexedArrayHandler.equals(line,HIGHLIGHT_SHAPE)){
					IndexedArrayHandler.load(output.highlightShape[0], in);
					output.highlightShape[1].setSize(output.highlightShape[0].size());
				}
				line = in.readLine();
			}
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return output;
	}

	@Override
	public void saveData(OutputStream outputStream,
			DefaultNodeRenderLayer graphData) {
		// The writer is flushed but never closed, which leaves the stream open for the caller.
		PrintWriter out = new PrintWriter(outputStream);

		graphData.saveParents(out);
		// The order of sections does not matter to loadData, because it dispatches on header
		// names.
		IndexedArrayHandler.save(graphData.height[0], HEIGHT, out);
		IndexedArrayHandler.save(graphData.width[0], WIDTH, out);
		IndexedArrayHandler.save(graphData.color[0], COLOR, out);
		IndexedArrayHandler.save(graphData.shape[0], SHAPE, out);
	  IndexedArrayHandler.save(graphData.nodeTheta, THETA, out);
		IndexedArrayHandler.save(graphData.snapToMidpoint[0], SNAP_TO_MIDPOINT, out);
		IndexedArrayHandler.save(graphData.highlighted[0], HIGHLIGHTED, out);
		IndexedArrayHandler.save(graphData.highlightColor[0], HIGHLIGHT_COLOR, out);
		IndexedArrayHandler.save(graphData.highlightSize[0], HIGHLIGHT_SIZE, out);
		IndexedArrayHandler.save(graphData.highlightShape[0], HIGHLIGHT_SHAPE, out);
		
		out.flush();
	}

	@Override
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler(){
		return null;
	}

}
