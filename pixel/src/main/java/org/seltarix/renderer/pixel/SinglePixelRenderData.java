/*
 * Base class of the pixel renderer's layer, holding the octagon geometry for drawn nodes and the
 * per-subset render settings. ELLIPSE_VERTICES lists the eight corners of a radius-4 octagon, and
 * ELLIPSE_VERTICES_OUTLINE gives the same corners as pairs of line endpoints. subsetRenders maps
 * subset ids to settings, while defaultRender is what the panel edits when no subset row is
 * selected.
 */
package org.seltarix.renderer.pixel;

import java.util.HashMap;
import java.util.Map;

import org.navigator.dex.ObservableGraph;
import org.seltarix.gui.opengl.DefaultRenderer;

public abstract class SinglePixelRenderData extends DefaultRenderer {

	/**
	 * Read by the static initializers below, so it must be declared above them; changing it later
	 * leaves the arrays as they are.
	 */
	static double angleInc = Math.PI / 4.0;
	/**
	 * Corners k = 1..8 sit at k·45°: k = 1 gives about (2.83, 2.83, 0), and k = 8 gives (4, 0, 0).
	 */
	public static final double[][] ELLIPSE_VERTICES = {
			{4.0 * Math.cos(angleInc), 4.0 * Math.sin(angleInc), 0.0},
			{4.0 * Math.cos(angleInc * 2.0), 4.0 * Math.sin(angleInc * 2.0), 0.0},
			{4.0 * Math.cos(angleInc * 3.0), 4.0 * Math.sin(angleInc * 3.0), 0.0},
			{4.0 * Math.cos(angleInc * 4.0), 4.0 * Math.sin(angleInc * 4.0), 0.0},
			{4.0 * Math.cos(angleInc * 5.0), 4.0 * Math.sin(angleInc * 5.0), 0.0},
			{4.0 * Math.cos(angleInc * 6.0), 4.0 * Math.sin(angleInc * 6.0), 0.0},
			{4.0 * Math.cos(angleInc * 7.0), 4.0 * Math.sin(angleInc * 7.0), 0.0},
			{4.0 * Math.cos(angleInc * 8.0), 4.0 * Math.sin(angleInc * 8.0), 0.0}};

	/**
	 * Sixteen entries, two per side: (v1,v2), (v2,v3) … (v8,v1), where the last pair closes the
	 * octagon.
	 */
	public static final float[][] ELLIPSE_VERTICES_OUTLINE = {
		{(float)(4.0 * Math.cos(angleInc)), (float)(4.0 * Math.sin(angleInc)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 2.0)), (float)(4.0 * Math.sin(angleInc * 2.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 2.0)), (float)(4.0 * Math.sin(angleInc * 2.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 3.0)), (float)(4.0 * Math.sin(angleInc * 3.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 3.0)), (float)(4.0 * Math.sin(angleInc * 3.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 4.0)), (float)(4.0 * Math.sin(angleInc * 4.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 4.0)), (float)(4.0 * Math.sin(angleInc * 4.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 5.0)), (float)(4.0 * Math.sin(angleInc * 5.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 5.0)), (float)(4.0 * Math.sin(angleInc * 5.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 6.0)), (float)(4.0 * Math.sin(angleInc * 6.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 6.0)), (float)(4.0 * Math.sin(angleInc * 6.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 7.0)), (float)(4.0 * Math.sin(angleInc * 7.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 7.0)), (float)(4.0 * Math.sin(angleInc * 7.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 8.0)), (float)(4.0 * Math.sin(angleInc * 8.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc * 8.0)), (float)(4.0 * Math.sin(angleInc * 8.0)), 0.0f},
		{(float)(4.0 * Math.cos(angleInc)), (float)(4.0 * Math.sin(angleInc)), 0.0f}};

	SubsetRender defaultRender = new SubsetRender();
	/**
	 * Keyed by subset id; filled by the panel when a subset row is first selected and by the
	 * handler's loadData.
	 */
	Map<Long, SubsetRender> subsetRenders = new HashMap<Long, SubsetRender>();

	@Override
	public void setObservableGraph(ObservableGraph graph) {
		super.setObservableGraph(graph);
	}

}
