// Stand-in for the host application: the Swing panel that shows a graph view. A click picks the
// top-most object under the pointer into the selection (Shift adds to it), a drag pans (a Shift-drag
// spans a band, whose objects are the temporary selection until they join the selection on release)
// and the wheel zooms.
package org.seltarix.gui.opengl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.data.Data;
import org.navigator.graph.math.Point2D;
import org.navigator.layout.Layout;
import org.navigator.workspace.WorkspaceGraph;

public class OGLGraphViewComponent extends GLJPanel {
	private static final long serialVersionUID = 1L;

	public OGLListener oglListener;
	public OGLGraphView oglGraphView;

	public OGLGraphViewComponent(OGLGraphView view) {
		super(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
		oglGraphView = view;
		oglListener = new OGLListener2D(this);
		addGLEventListener(oglListener);
		view.getSelectedObjects().addObserver((o, arg) -> repaint());
		MouseAdapter mouse = new MouseAdapter() {
			private int lastX;
			private int lastY;
			private Point2D band;

			public void mousePressed(MouseEvent e) {
				lastX = e.getX();
				lastY = e.getY();
				band = e.isShiftDown() ? ((OGLListener2D) oglListener).camera.computeGraphPoint(lastX, lastY) : null;
			}

			public void mouseReleased(MouseEvent e) {
				Set<Long> temporary = oglGraphView.getTemporarySelection();
				if (band != null && !temporary.isEmpty()) {
					Set<Long> selected = new LinkedHashSet<Long>(oglGraphView.getSelectedObjects().getObjects());
					selected.addAll(temporary);
					temporary.clear();
					oglGraphView.getSelectedObjects().set(selected);
				}
				band = null;
			}

			public void mouseClicked(MouseEvent e) {
				select(e.getX(), e.getY(), e.isShiftDown());
			}

			public void mouseDragged(MouseEvent e) {
				if (band != null) {
					oglGraphView.getTemporarySelection().clear();
					oglGraphView.getTemporarySelection().addAll(objectsIn(band, ((OGLListener2D) oglListener).camera.computeGraphPoint(e.getX(), e.getY())));
					repaint();
					return;
				}
				Point2D centre = oglGraphView.getPosition2D();
				float zoom = oglGraphView.getZoom();
				oglGraphView.setPerspective(new Point2D(centre.x() - (e.getX() - lastX) / zoom, centre.y() - (e.getY() - lastY) / zoom), zoom);
				lastX = e.getX();
				lastY = e.getY();
				repaint();
			}

			public void mouseWheelMoved(MouseWheelEvent e) {
				oglGraphView.setPerspective(oglGraphView.getPosition2D(), oglGraphView.getZoom() * (float) Math.pow(1.1, -e.getWheelRotation()));
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	public WorkspaceGraph getGraph() {
		return oglGraphView.getWorkspaceGraph();
	}

	/**
	 * Asks the layers, top first, for the object at a layout point; null where none has one.
	 */
	public OGLObject pick(float x, float y) throws OGLRenderLayer.OGLRenderLayerException {
		List<OGLRenderLayer> layers = oglGraphView.getLayers();
		for (int i = layers.size() - 1; i >= 0; i--) {
			OGLRenderLayer layer = layers.get(i);
			OGLObject picked = layer.computePickedObject(this, oglGraphView.getDataCollection().getDataKey((Data) layer), Math.round(x), Math.round(y));
			if (picked != null) {
				return picked;
			}
		}
		return null;
	}

	/**
	 * The nodes inside the rectangle between two layout points, and the edges with both ends inside.
	 */
	public Set<Long> objectsIn(Point2D corner, Point2D opposite) {
		Layout layout = oglGraphView.getLayout();
		GraphIndex index = layout.getGraphIndex();
		Set<Long> inside = new LinkedHashSet<Long>();
		for (int i = 0; i < index.getNodeIndex().size(); i++) {
			if ((layout.getX(i) - corner.x()) * (layout.getX(i) - opposite.x()) <= 0 && (layout.getY(i) - corner.y()) * (layout.getY(i) - opposite.y()) <= 0) {
				inside.add(index.getNodeIndex().getOID(i));
			}
		}
		for (int i = 0; i < index.getEdgeIndex().size(); i++) {
			try {
				if (inside.contains(index.getHeadIndex().get(i)) && inside.contains(index.getTailIndex().get(i))) {
					inside.add(index.getEdgeIndex().getOID(i));
				}
			} catch (OIDIndex.OIDIndexException e) {
				throw new IllegalStateException(e);
			}
		}
		return inside;
	}

	/**
	 * The object under the pixel becomes the selection, or joins it when adding; a click on empty
	 * space clears it.
	 */
	public void select(int pixelX, int pixelY, boolean add) {
		Point2D point = ((OGLListener2D) oglListener).camera.computeGraphPoint(pixelX, pixelY);
		ObservableObjects selection = oglGraphView.getSelectedObjects();
		Set<Long> selected = add ? new LinkedHashSet<Long>(selection.getObjects()) : new LinkedHashSet<Long>();
		try {
			OGLObject picked = pick(point.x(), point.y());
			if (picked instanceof OGLGraphObject) {
				selected.add(((OGLGraphObject) picked).getOID());
			}
		} catch (OGLRenderLayer.OGLRenderLayerException e) {
			e.printStackTrace();
		}
		selection.set(selected);
	}
}
