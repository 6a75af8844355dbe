/*
 * Draws the node and edge labels of a graph view with JOGL TextRenderers, one renderer per
 * distinct label size, and writes the same labels out as SVG text. updateTextRenderers groups node
 * and edge indexes by their label size and builds the renderers. render then walks each size
 * group, checks visibility and passes each label to drawNodeLabel or drawEdgeLabel. Those methods
 * work out the anchor point, angle and colours and hand them to drawLabel, which culls, justifies
 * and draws. Graph events and view changes retire the current renderers so they are rebuilt, and
 * the retired ones are disposed at the start of the next render. exportToSVG reuses the renderers
 * and the justification helpers so that exported labels are placed the way they appear on screen.
 */
package org.seltarix.renderer.label;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.Attribute;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.math3.util.FastMath;
import org.apache.commons.text.StringEscapeUtils;
import org.navigator.defaultbundle.IndexedOIDMapKeyArray;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableGraphEvent;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.data.Data;
import org.navigator.graph.math.Point2D;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.gui.opengl.RenderUtils;
import org.seltarix.gui.opengl.SVGUtils;
import org.seltarix.renderer.SolidNodeRenderer;

/**
 * A render layer that keeps its per-index label data in LabelRenderData, which it extends, and
 * adds the GL drawing, text measuring and SVG export on top of that data.
 */
@XmlRootElement
public class LabelRenderLayer extends LabelRenderData implements OGLRenderLayer {

    /**
     * Outline styles offered by the SVG export dialog and read back through OUTLINE_SVG_PROPERTY.
     */
    public enum SVGOutlineType {
        STROKE("Stroke"),
        SHADOW("Shadow"),
        BLURRED_SHADOW("Blurred Shadow");

        /**
         * The readable name returned by toString, so JOptionPane lists entries such as "Blurred
         * Shadow" rather than the constant names.
         */
        String displayName;

        SVGOutlineType(String name) {
            this.displayName = name;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
    /**
     * Looked up again on every render from the topmost LabelledNodeRenderer layer of the view, so
     * a change of node layer is picked up on the next frame.
     */
    public LabelledNodeRenderer nodeLayer;
    /**
     * Set on a render where the node layer is a SolidNodeRenderer; getOffset uses it to place node
     * labels on the node's surface, and gives no offset while it is null.
     */
    public SolidNodeRenderer solidNodeRenderer;
    /**
     * Source of each edge's render line; edge labels are skipped on screen and in SVG export while
     * this is null.
     */
    public LabelledEdgeRenderer edgeLayer;
    /**
     * Captured on the first render; drawLabel reads the camera from it and exportToSVG reads the
     * zoom from it, so both need render to have run at least once.
     */
    private OGLGraphViewComponent panel;

    @Override
    public void render(OGLGraphViewComponent panel)
            throws OGLRenderLayer.OGLRenderLayerException {

        // The first call stores the panel and builds the renderers, because their font sizes
        // depend on the view's zoom.
        if (this.panel == null) {
            this.panel = panel;
            updateTextRenderers();
        }

        assert (oglGraphView != null);
        // Looked up before drawing because drawEdgeLabel reads render lines from edgeLayer and
        // getOffset reads surface points from solidNodeRenderer.
        this.nodeLayer = (LabelledNodeRenderer) RenderUtils.getTopRenderLayer(oglGraphView, LabelledNodeRenderer.class);
        if (nodeLayer instanceof SolidNodeRenderer) {
            this.solidNodeRenderer = (SolidNodeRenderer) nodeLayer;
        }
        this.edgeLayer = (LabelledEdgeRenderer) RenderUtils.getTopRenderLayer(oglGraphView, LabelledEdgeRenderer.class);

        GL2 gl = (GL2) panel.oglListener.getGL();
        // Renderers retired since the last frame are disposed before any drawing, and the list is
        // cleared so that each one is disposed only once.
        for (TextRenderer retired : retiredRenderers) {
            retired.dispose();
        }
        retiredRenderers.clear();
        // With the depth test off, labels are drawn over whatever the earlier layers left in the
        // depth buffer instead of being hidden by it.
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glMatrixMode(GL2.GL_MODELVIEW);

        // renderers is null after a graph event in update, so this rebuilds the renderers and the
        // size groups before they are walked.
        if (this.renderers == null) {
            updateTextRenderers();
        }

        // Each key is a label size, so every label is drawn with the renderer whose font was built
        // for its size.
        for (Map.Entry<Integer, TextRenderer> entry : this.renderers.entrySet()) {
            entry.getValue().setSmoothing(true);
            // A size may be used only by edges, in which case it has no node group and the lookup
            // returns null.
            Set<Integer> nodeIndexes = this.nodeSizes.get(entry.getKey());
            if (nodeIndexes != null) {
                for (Integer i : nodeIndexes) {

                    boolean visible = false;
                    // Any failure of the visibility lookup counts as not visible, so the label is
                    // skipped and the frame carries on.
                    try {
                        visible = this.oglGraphView.getVisibleIndex().isNodeVisible(i);
                    } catch (Exception e) {
                    }
                    if (visible) {
                        drawNodeLabel(panel, gl, entry.getValue(), i);
                    }
                }
            }
            // Edge groups are skipped entirely without an edge layer, because drawEdgeLabel needs
            // its render line.
            if (this.edgeLayer != null) {
                Set<Integer> edgeIndexes = this.edgeSizes.get(entry.getKey());
                if (edgeIndexes != null) {
                    for (Integer i : edgeIndexes) {


                        boolean visible = false;
                        try {
                            visible = this.oglGraphView.getVisibleIndex().isEdgeVisible(i);
                        } catch (Exception e) {
                        }
                        if (visible) {
                            drawEdgeLabel(panel, gl, entry.getValue(), i);
                        }
                    }
                }
            }
        }
    }
    /**
     * Label size mapped to the set of node indexes with that size; rebuilt from nodeLabelSize by
     * updateTextRenderers.
     */
    protected Map<Integer, Set<Integer>> nodeSizes;
    protected Map<Integer, Set<Integer>> edgeSizes;
    /**
     * Label size mapped to its TextRenderer, shared by nodes and edges of the same size; null
     * means the next render must rebuild it.
     */
    protected Map<Integer, TextRenderer> renderers;
    // Replaced renderers, disposed on the next render, where their GL textures can be released.
    private final List<TextRenderer> retiredRenderers = new ArrayList<TextRenderer>();

    /**
     * Rebuilds the size groups and renderers from the inherited size arrays. For example,
     * nodeLabelSize [12, 12, 16] with edgeLabelSize [16] gives nodeSizes {12: {0, 1}, 16: {2}},
     * edgeSizes {16: {0}}, and two renderers, because the edges reuse the renderer for size 16.
     * The old renderers are only queued here and are not disposed.
     */
    protected void updateTextRenderers() {
        if (this.renderers != null) {
            retiredRenderers.addAll(this.renderers.values());
        }
        this.nodeSizes = new HashMap<Integer, Set<Integer>>();
        this.edgeSizes = new HashMap<Integer, Set<Integer>>();
        this.renderers = new HashMap<Integer, TextRenderer>();
        for (int i = 0; i < super.nodeLabelSize.size(); i++) {
            Set<Integer> set = this.nodeSizes.get(super.nodeLabelSize.get(i));
            if (set == null) {
                set = new HashSet<Integer>();
            }
            set.add(i);
            this.nodeSizes.put(super.nodeLabelSize.get(i), set);
            updateTextRenderer(super.nodeLabelSize.get(i));
        }
        for (int i = 0; i < super.edgeLabelSize.size(); i++) {
            Set<Integer> set = this.edgeSizes.get(super.edgeLabelSize.get(i));
            if (set == null) {
                set = new HashSet<Integer>();
            }
            set.add(i);
            this.edgeSizes.put(super.edgeLabelSize.get(i), set);
            updateTextRenderer(super.edgeLabelSize.get(i));
        }
    }

    /**
     * Called when the inherited label sizes change, so that the groups and fonts match the new
     * sizes.
     */
    @Override
    protected void updateSizes() {
        this.updateTextRenderers();
    }

    /**
     * Creates a renderer only for a size that has none yet. The font is scaled by the view zoom
     * and truncated to an int, so size 12 at zoom 1.5 gives an 18-point font. The map key stays
     * the unscaled size. The two true flags turn on antialiasing and fractional metrics.
     */
    private void updateTextRenderer(int size) {
        TextRenderer tr = renderers.get(size);
        if (tr == null) {
            Font f = new Font(this.fontName, Font.PLAIN, (int) (size*oglGraphView.getZoom()));
            tr = new TextRenderer(f, true, true);
            renderers.put(size, tr);
        }
    }
    /**
     * Font family used for every renderer that updateTextRenderer builds.
     */
    String fontName = "Arial";
    static GLU glu = new GLU();
    static GLUT glut = new GLUT();

    @Override
    public void reshape(OGLGraphViewComponent panel, int x, int y, int width, int height) {
        // Sets a 2D orthographic projection centred on the origin; the halves use integer
        // division, so a width of 801 spans -400 to 400.
        glu.gluOrtho2D(-width / 2, width / 2, -height / 2, height / 2);
    }

    @Override
    public void displayChanged(OGLGraphViewComponent panel, boolean modeChanged, boolean deviceChanged) {
        // Fonts are tied to the display, so the renderers are rebuilt when it changes.
        updateTextRenderers();
    }

    /**
     * Draws one label anchored at world point (x, y). angle is in radians and is used only when
     * isAngled is true. The colour arguments are RGBA components, and the background is drawn only
     * when backgroundAlpha is above zero.
     */
    public void drawLabel(GL2 gl, TextRenderer renderer, String label, int labelLocation, float x, float y, boolean isAngled, float angle, int labelSize,
            float labelR, float labelG, float labelB, float labelAlpha,
            float backgroundR, float backgroundG, float backgroundB, float backgroundAlpha) {
        // The renderer's font is already scaled by zoom, so dividing its pixel bounds by zoom
        // gives the text size in world units. For example, 60 px wide at zoom 2 gives a length of
        // 30. The offsets are multiplied by zoom again before drawing.
        float zoom = ((OGLListener2D) panel.oglListener).camera.getZoom();
        float length = (float) renderer.getBounds(label).getWidth() / zoom;
        float height = (float) renderer.getBounds(label).getHeight() / zoom;
        float ly = getLabelOffsetY(labelLocation, x, y, height);

        // Labels are culled by their anchor pixel alone, so a label whose anchor lies just outside
        // the viewport is not drawn at all, even when part of its text would be on screen.
        Point2D p = ((OGLListener2D) panel.oglListener).camera.computePixel(new Point2D(x, y));
        if (p.x() < 0) {
            return;
        }
        if (p.x() > ((OGLListener2D) panel.oglListener).camera.getViewportWidth()) {
            return;
        }
        if (p.y() < 0) {
            return;
        }
        if (p.y() > ((OGLListener2D) panel.oglListener).camera.getViewportHeight()) {
            return;
        }

        int newx = (int) p.x();
        // Camera pixels count y from the top, while coordinates inside beginRendering count from
        // the bottom, so y is mirrored within the viewport height.
        int newy = -(int) p.y() + ((OGLListener2D) panel.oglListener).camera.getViewportHeight();

        try {
            // An angled label is drawn around the origin of a matrix that is translated to the
            // anchor and rotated, so its offsets are given relative to the anchor and not added to
            // newx and newy.
            if (isAngled) {
                renderer.beginRendering(((OGLListener2D) panel.oglListener).camera.getViewportWidth(), ((OGLListener2D) panel.oglListener).camera.getViewportHeight());
                gl.glMatrixMode(GL2.GL_MODELVIEW);
                gl.glPushMatrix();
                double degrees = Math.toDegrees(angle);
                float lx;
                // Angles in the left half are turned by a further 180 degrees so the text is not
                // upside down. For example, 135 degrees is drawn at -45 degrees. The test includes
                // -90 but not 90.
                if ((degrees > 90 && degrees <= 270) || (degrees <= -90 && degrees >= -270)) {
                    gl.glTranslatef(newx, newy, 0);
                    gl.glRotatef((float) (degrees - 180), 0, 0, 1);
                    // The text is turned by 180 degrees, so the justification is mirrored as well
                    int flippedLocation = 8;
                    // Each location code from 0 to 7 is swapped with the code four places away.
                    // Any other value keeps 8, which both offset functions treat as centred.
                    switch (labelLocation) {
                        case 0:
                            flippedLocation = 4;
                            break;
                        case 1:
                            flippedLocation = 5;
                            break;
                        case 2:
                            flippedLocation = 6;
                            break;
                        case 3:
                            flippedLocation = 7;
                            break;
                        case 4:
                            flippedLocation = 0;
                            break;
                        case 5:
                            flippedLocation = 1;
                            break;
                        case 6:
                            flippedLocation = 2;
                            break;
                        case 7:
                            flippedLocation = 3;
                            break;
                    }
                    lx = getLabelOffsetX(flippedLocation, x, y, length);
                    ly = getLabelOffsetY(flippedLocation, x, y, height);
                } else {
                    gl.glTranslatef(newx, newy, 0);
                    gl.glRotatef((float) degrees, 0, 0, 1);
                    lx = getLabelOffsetX(labelLocation, x, y, length);
                    ly = getLabelOffsetY(labelLocation, x, y, height);
                }
                // The background colour is drawn one pixel up and right and one pixel down and
                // left, under the label, giving a halo instead of a filled box.
                if (backgroundAlpha > 0) {
                    renderer.setColor(backgroundR, backgroundG, backgroundB, backgroundAlpha);
                    renderer.draw(label, (int)(lx*zoom)+1, -(int)(ly*zoom)+ 1);
                    renderer.draw(label, (int)(lx*zoom)-1, -(int)(ly*zoom)- 1);
                }
                renderer.setColor(labelR, labelG, labelB, labelAlpha);
                // ly is subtracted, so a positive offset moves the text down the screen by ly
                // times zoom pixels.
                renderer.draw(label, (int)(lx*zoom), -(int)(ly*zoom));
                renderer.endRendering();
                gl.glPopMatrix();
            } else {
                renderer.beginRendering(((OGLListener2D) panel.oglListener).camera.getViewportWidth(), ((OGLListener2D) panel.oglListener).camera.getViewportHeight());
                float lx = getLabelOffsetX(labelLocation, x, y, length);
                ly = getLabelOffsetY(labelLocation, x, y, height);
                if (backgroundAlpha > 0) {
                    renderer.setColor(backgroundR, backgroundG, backgroundB, backgroundAlpha);
                    renderer.draw(label, newx + (int)(lx*zoom)+1, newy-(int)(ly*zoom)+1);
                    renderer.draw(label, newx + (int)(lx*zoom)-1, newy-(int)(ly*zoom)-1);

                }
                renderer.setColor(labelR, labelG, labelB, labelAlpha);
                renderer.draw(label, newx + (int)(lx*zoom), newy-(int)(ly*zoom));
                renderer.endRendering();


            }
        } catch (GLException e) {
            // The GL error queue is drained so that these errors are not reported later against
            // other layers. The renderers are then rebuilt and the label is skipped for this
            // frame.
            int err = gl.glGetError();
            while (err != GL.GL_NO_ERROR) {
                System.err.println("GLErr:" + err);
                err = gl.glGetError();
            }
            System.err.println("Label renderer threw an ogl exception for " + label + " x:" + x + " y:" + y + " isAngled:" + isAngled + " angle:" + angle + " size:" + labelSize + " length:" + length + " height:" + height);
            updateTextRenderers();
            e.printStackTrace();
            return;
        }
    }

    /**
     * Draws edge i's label as flat text at a point near the edge's render line. The label is never
     * angled.
     */
    public void drawEdgeLabel(OGLGraphViewComponent panel, GL2 gl, TextRenderer renderer, int i)
            throws OGLRenderLayer.OGLRenderLayerException {
        OIDMapKey labelSource = edgeLabelSource.get(i);
        if (!this.oglGraphView.getVisibleIndex().isEdgeVisible(i)) {
            return;
        }
        // A source with an invalid attribute and no name means this edge has no label configured.
        if (labelSource.getAttribute() == Attribute.InvalidAttribute && labelSource.getName() == null) {
            return;
        }

        String label = edgeLabel.get(i);
        assert (label != null);
        // renderLine holds a point and an angle; when it is null the edge index is printed and the
        // label is skipped.
        float[] renderLine = this.edgeLayer.getEdgeRenderLine2D(i);
        if(renderLine == null) {
            System.err.println(i);
            return;
        }
        // The label is moved r units along the angle stored in renderLine[2] from the point at
        // renderLine[0], renderLine[1].
        float[] offset = calculateEdgeOffset(renderLine, this.edgeLabelR.get(i));

        // Channels 0 to 3 of the colour arrays are red, green, blue and alpha.
        float labelR = this.edgeLabelColor.get(i, (byte) 0);
        float labelG = this.edgeLabelColor.get(i, (byte) 1);
        float labelB = this.edgeLabelColor.get(i, (byte) 2);
        float alpha = this.edgeLabelColor.get(i, (byte) 3);

        float backgroundR = this.edgeBackgroundColor.get(i, (byte) 0);
        float backgroundG = this.edgeBackgroundColor.get(i, (byte) 1);
        float backgroundB = this.edgeBackgroundColor.get(i, (byte) 2);
        float backgroundAlpha = this.edgeBackgroundColor.get(i, (byte) 3);


        int labelLocation = this.edgeLabelJustification.get(i);
        int labelSize = this.edgeLabelSize.get(i);
        if (renderLine != null) {
            drawLabel(gl, renderer, label, labelLocation, renderLine[0] + offset[0], renderLine[1] + offset[1], false, 0.0f, labelSize,
                    labelR, labelG, labelB, alpha,
                    backgroundR, backgroundG, backgroundB, backgroundAlpha);
        }
    }

    /**
     * Horizontal justification shift in world units: codes 1, 2 and 3 start the text at the
     * anchor, codes 5, 6 and 7 end it there, and every other code centres it. With a length of 30,
     * code 6 gives -30 and code 0 gives -15.
     */
    public float getLabelOffsetX(int location, float x, float y, float length) {
        float lx = 0;
        if (location == 2) {
            lx = 0;
        } else if (location == 6) {
            lx = -length;
        } else if (location == 3) {
            lx = 0;
        } else if (location == 5) {
            lx = -length;
        } else if (location == 1) {
            lx = 0;
        } else if (location == 7) {
            lx = -length;
        } else {
            lx = -length / 2.0f;
        }
        return lx;

    }

    /**
     * Vertical justification shift, which drawLabel subtracts on screen: codes 0, 1 and 7 give 0,
     * codes 3, 4 and 5 give the full height, and every other code gives half the height. With a
     * height of 10, code 2 gives 5.
     */
    public float getLabelOffsetY(int location, float x, float y, float height) {
        float ly = 0.0f;
        if (location == 0) {
            ly = 0;
        } else if (location == 4) {
            ly = height;
        } else if (location == 3) {
            ly = height;
        } else if (location == 5) {
            ly = height;
        } else if (location == 1) {
            ly = 0;
        } else if (location == 7) {
            ly = 0;
        } else {
            ly = height / 2.0f;
        }
        return ly;
    }

    /**
     * Offset of node i's label from the node position: the solid node's surface point at the label
     * angle, plus r further along that angle. For example, a surface point of (5, 0) at angle 0
     * with r 3 gives (8, 0). A NaN angle or no solid renderer gives (0, 0).
     */
    public Point2D getOffset(int i) {
        Point2D offset;

        float r = nodeLabelR.get(i);
        float nodeLabelAngle = nodeLabelTheta.get(i);
        float[] surfacePoint;
        if (solidNodeRenderer != null) {
            if (!Float.isNaN(nodeLabelAngle)) {
                // Any failure of the surface point lookup falls back to no offset
                try {
                    surfacePoint = solidNodeRenderer.getSurfacePoint(nodeLabelAngle, -1, i);
                    offset = new Point2D(surfacePoint[0], surfacePoint[1]);
                    double newMidX = FastMath.cos(nodeLabelAngle) * r;
                    double newMidY = FastMath.sin(nodeLabelAngle) * r;
                    offset.p[0] += newMidX;
                    offset.p[1] += newMidY;
                } catch (Exception e) {
                    offset = new Point2D(0, 0);
                }
            } else {
                offset = new Point2D(0, 0);
            }
        } else {
            offset = new Point2D(0, 0);
        }
        return offset;
    }


    /**
     * Draws node i's label at its layout position plus getOffset. The angled flag comes from
     * nodeLabelAngled, and the angle passed is the negated nodeLabelTheta.
     */
    protected void drawNodeLabel(OGLGraphViewComponent panel, GL2 gl, TextRenderer renderer, int i) {
        OIDMapKey labelSource = nodeLabelSource.get(i);
        if (!this.oglGraphView.getVisibleIndex().isNodeVisible(i)) {
            return;
        }
        if (labelSource.getAttribute() == Attribute.InvalidAttribute && labelSource.getName() == null) {
            return;
        }

        String label = nodeLabel.get(i);
        // Nodes whose label text is still null are skipped, so the assertion below is never
        // reached with a null label.
        if(label==null) {
            return;
        }
        assert (label != null):oglGraphView.getLayout().getGraphIndex().getNodeIndex().getOID(i);
        Point2D p = new Point2D(oglGraphView.getLayout().getX(i), oglGraphView.getLayout().getY(i));
        Point2D offset = getOffset(i);

        float labelR = nodeLabelColor.get(i, (byte) 0);
        float labelG = nodeLabelColor.get(i, (byte) 1);
        float labelB = nodeLabelColor.get(i, (byte) 2);
        float alpha = nodeLabelColor.get(i, (byte) 3);

        float backgroundR = nodeBackgroundColor.get(i, (byte) 0);
        float backgroundG = nodeBackgroundColor.get(i, (byte) 1);
        float backgroundB = nodeBackgroundColor.get(i, (byte) 2);
        float backgroundAlpha = nodeBackgroundColor.get(i, (byte) 3);


        int labelLocation = nodeLabelJustification.get(i);
        int labelSize = nodeLabelSize.get(i);
        drawLabel(gl, renderer, label, labelLocation, p.x() + offset.x(), p.y() + offset.y(), this.nodeLabelAngled.get(i), -this.nodeLabelTheta.get(i), labelSize,
                labelR, labelG, labelB, alpha,
                backgroundR, backgroundG, backgroundB, backgroundAlpha);
    }

    /**
     * Moves r units along the angle in renderLine[2]. For example, an angle of pi/2 with r 10
     * gives about (0, 10).
     */
    private static float[] calculateEdgeOffset(float[] renderLine, float r) {
        return new float[]{(float) (Math.cos(renderLine[2]) * r),
            (float) (Math.sin(renderLine[2]) * r)};
    }

    @Override
    public OGLObject computePickedObject(OGLGraphViewComponent panel, String name, int x, int y) {
        // Labels are never reported as picked objects.
        return null;
    }

    /**
     * Every key in list that refers to the dropped attribute is replaced with a new default
     * OIDMapKey, so no label source keeps pointing at it.
     */
    private void dropAttribute(int attribute, IndexedOIDMapKeyArray list) {
        for (int i = 0; i < list.size(); i++) {
            OIDMapKey key = list.get(i);
            if (key.getAttribute() == attribute) {
                list.set(i, new OIDMapKey());
            }
        }
    }

    @Override
    public void initialize(int nodeSize, int edgeSize) {
        // The order matters: the superclass sets up the arrays, updateLabels fills them, and only
        // then can updateTextRenderers read the size arrays.
        super.initialize(nodeSize, edgeSize);
        updateLabels();
        updateTextRenderers();
    }

    @Override
    public void update(Observable o, Object arg) {
        // A value change refreshes the label text. A dropped attribute, whose id is the first
        // event object, is cleared from the node and edge label sources. Either way, any graph
        // event discards the renderers so the next render rebuilds them.
        if (o instanceof ObservableGraph) {

            ObservableGraphEvent event = (ObservableGraphEvent) arg;
            if (event.getType() == ObservableGraphEvent.Type.VALUE_CHANGED) {
                updateLabels();
            } else if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_DROPPED) {
                int attribute = (Integer) event.getObjects()[0];
                dropAttribute(attribute, nodeLabelSource);
                dropAttribute(attribute, edgeLabelSource);
            }
            if (this.renderers != null) {
                retiredRenderers.addAll(this.renderers.values());
            }
            this.renderers = null;
        }
        if (o instanceof ObservableObjects) {
            ObservableObjects objects = (ObservableObjects) o;
            objects.isClosed();
        }
    }
    /**
     * Created on the first getComponent call and reused afterwards.
     */
    LabelRenderPanel component = null;

    @Override
    public Component getComponent() {
        if (this.component == null) {
            this.component = new LabelRenderPanel(this);
        }
        return component;
    }
    /**
     * Key under which getSVGExportProperties stores the chosen SVGOutlineType for exportToSVG.
     */
    public static final String OUTLINE_SVG_PROPERTY = "OUTLINE_SVG_PROPERTY";

    @Override
    public Dictionary<String, ?> getSVGExportProperties() {
        Dictionary<String, Object> output = new Hashtable<String, Object>();
        // Modal choice with Blurred Shadow preselected; cancelling returns null instead of a
        // dictionary.
        SVGOutlineType s = (SVGOutlineType) JOptionPane.showInputDialog(null, "Select node outline render method", "Node Renderer SVG Export", JOptionPane.PLAIN_MESSAGE, null, SVGOutlineType.values(), SVGOutlineType.BLURRED_SHADOW);
        if (s == null) {
            return null;
        }
        output.put(OUTLINE_SVG_PROPERTY, s);
        return output;
    }

    /**
     * Writes SVG text for every visible node label with a valid source, then for every visible
     * edge label when an edge layer exists. Text sizes are measured with the screen renderers and
     * divided by the panel's zoom, so the renderers must exist.
     */
    @Override
    public void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties)
            throws OGLRenderLayerException {
        float zoom = panel.oglGraphView.getZoom();
        SVGOutlineType outlineType = (SVGOutlineType) properties.get(OUTLINE_SVG_PROPERTY);
        try {

            out.write(SVGUtils.comment(1, "DEFAULT LABEL LAYER"));
            out.write(SVGUtils.comment(1, "NODE LABELS"));
            for (int i = 0; i < oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); i++) {

                if (!this.oglGraphView.getVisibleIndex().isNodeVisible(i)) {
                    continue;
                }

                String labelText;
                OIDMapKey labelSource = this.nodeLabelSource.get(i);
                if (!labelSource.isValid()) {
                    continue;
                }
                // escapeXml10 returns null for null text, so the check below skips nodes without a
                // label.
                String label = StringEscapeUtils.escapeXml10(nodeLabel.get(i));
                if (label == null) {
                    continue;
                }
                assert (label != null);


                int labelSize = this.nodeLabelSize.get(i);

                // This looks up the renderer built for this size by the last updateTextRenderers
                // call, to measure the text as drawn, before escaping.
                TextRenderer renderer = renderers.get(labelSize);
                // Measured on the unescaped text, so entities such as &amp; do not widen the
                // measured length.
                float height = (float) renderer.getBounds(nodeLabel.get(i)).getHeight() / zoom,
                        length = (float) renderer.getBounds(nodeLabel.get(i)).getWidth() / zoom;

                Point2D p = getOffset(i);

                float x = panel.oglGraphView.getLayout().getX(i),
                        y = panel.oglGraphView.getLayout().getY(i);

                float labelX = x + p.x();
                float labelY = y + p.y();
                int labelLocation = nodeLabelJustification.get(i);

                // Colour channels in 0 to 1 are scaled to 0 to 255 for SVG, so 0.5 becomes 127;
                // alpha stays a fraction.
                int r = (int) (nodeLabelColor.get(i, (byte) 0) * 255.0f),
                        g = (int) (nodeLabelColor.get(i, (byte) 1) * 255.0f),
                        b = (int) (nodeLabelColor.get(i, (byte) 2) * 255.0f);
                float alpha = nodeLabelColor.get(i, (byte) 3);

                int outlineR = (int) (nodeBackgroundColor.get(i, (byte) 0) * 255.0f),
                        outlineG = (int) (nodeBackgroundColor.get(i, (byte) 1) * 255.0f),
                        outlineB = (int) (nodeBackgroundColor.get(i, (byte) 2) * 255.0f);
                float outlineAlpha = nodeBackgroundColor.get(i, (byte) 3);
                // SHADOW keeps the width of 2, STROKE scales the width with size and zoom, and
                // BLURRED_SHADOW uses 1.
                float outlineWidth = 2;
                if (outlineType == SVGOutlineType.STROKE) {
                    outlineWidth = getOutlineWidth(labelSize, zoom);

                } else if (outlineType == SVGOutlineType.BLURRED_SHADOW) {
                    outlineWidth = 1;
                }
                // Labels with zero alpha are left out of the export.
                if (alpha > 0) {
                    if (this.nodeLabelAngled.get(i)) {
                        double theta = FastMath.toDegrees(this.nodeLabelTheta.get(i));

                        float lx, ly;
                        // This is the same upright flip as in drawLabel, but on the stored theta
                        // without negation; 200 degrees, for example, is written as 20 degrees
                        // with mirrored justification.
                        if ((theta > 90 && theta <= 270) || (theta <= -90 && theta >= -270)) {
                            int flippedLocation = 8;
                            switch (labelLocation) {
                                case 0:
                                    flippedLocation = 4;
                                    break;
                                case 1:
                                    flippedLocation = 5;
                                    break;
                                case 2:
                                    flippedLocation = 6;
                                    break;
                                case 3:
                                    flippedLocation = 7;
                                    break;
                                case 4:
                                    flippedLocation = 0;
                                    break;
                                case 5:
                                    flippedLocation = 1;
                                    break;
                                case 6:
                                    flippedLocation = 2;
                                    break;
                                case 7:
                                    flippedLocation = 3;
                                    break;
                            }
                            lx = getLabelOffsetX(flippedLocation, x, y, length);
                            ly = getLabelOffsetY(flippedLocation, x, y, height);

                            theta = theta - 180.0;

                        } else {

                            lx = getLabelOffsetX(labelLocation, x, y, length);
                            ly = getLabelOffsetY(labelLocation, x, y, height);


                        }

                        if (outlineType == SVGOutlineType.STROKE) {
                            labelText = SVGUtils.labelTextWithStroke(2, label, labelX + lx, labelY + ly, theta,
                                    labelX, labelY, labelSize, r, g, b, alpha,
                                    outlineR, outlineG, outlineB, outlineAlpha, outlineWidth, null);
                        } else if (outlineType == SVGOutlineType.SHADOW) {
                            // The shadow styles write an outline copy whose text alpha is 0, then
                            // the plain label over it; only the blurred style adds the glow filter
                            // reference.
                            labelText = SVGUtils.labelTextWithStroke(2, label, labelX + lx, labelY + ly, theta,
                                    labelX, labelY, labelSize, r, g, b, 0,
                                    outlineR, outlineG, outlineB, outlineAlpha, outlineWidth, null);
                            labelText = labelText + "\n" + SVGUtils.labelText(2, label, labelX + lx, labelY + ly, theta,
                                    labelX, labelY, labelSize, r, g, b, alpha);
                        } else {
                            labelText = SVGUtils.labelTextWithStroke(2, label, labelX + lx, labelY + ly, theta,
                                    labelX, labelY, labelSize, r, g, b, 0,
                                    outlineR, outlineG, outlineB, outlineAlpha, outlineWidth, "url(#glow)");
                            labelText = labelText + "\n" + SVGUtils.labelText(2, label, labelX + lx, labelY + ly, theta,
                                    labelX, labelY, labelSize, r, g, b, alpha);
                        }
                    } else {

                        float lx = getLabelOffsetX(labelLocation, labelX, labelY, length);
                        float ly = getLabelOffsetY(labelLocation, labelX, labelY, height);

                        if (outlineType == SVGOutlineType.STROKE) {
                            labelText = SVGUtils.labelTextWithStroke(2, label, labelX + lx, labelY + ly,
                                    labelSize, r, g, b, alpha,
                                    outlineR, outlineG, outlineB, outlineAlpha, outlineWidth, null);
                        } else if (outlineType == SVGOutlineType.SHADOW) {
                            labelText = SVGUtils.labelTextWithStroke(2, label, labelX + lx, labelY + ly,
                                    labelSize, r, g, b, 0,
                                    outlineR, outlineG, outlineB, outlineAlpha, outlineWidth, null);
                            labelText = labelText + "\n" + SVGUtils.labelText(2, label, labelX + lx, labelY + ly,
                                    labelSize, r, g, b, alpha);
                        } else {
                            labelText = SVGUtils.labelTextWithStroke(2, label, labelX + lx, labelY + ly,
                                    labelSize, r, g, b, 0,
                                    outlineR, outlineG, outlineB, outlineAlpha, outlineWidth, "url(#glow)");
                            labelText = labelText + "\n" + SVGUtils.labelText(2, label, labelX + lx, labelY + ly,
                                    labelSize, r, g, b, alpha);
                        }

                    }
                } else {
                    labelText = null;
                }
                if (labelText != null) {
                    out.write(labelText);

                }
            }
            out.write(SVGUtils.comment(1, "EDGE LABELS"));
            // Edge labels are written in the blurred-shadow form whatever outline type was chosen,
            // with a stroke width from getOutlineWidth.
            for (int i = 0; i < this.getEdgeIndex().size(); i++) {

                if (!this.oglGraphView.getVisibleIndex().isEdgeVisible(i)) {
                    continue;
                }

                OIDMapKey labelSource = edgeLabelSource.get(i);
                // As on screen, edge labels need the edge layer's render line.
                if (labelSource.isValid() && this.edgeLayer != null) {
                    String label = StringEscapeUtils.escapeXml10(edgeLabel.get(i));

                    assert (label != null);
                    int labelSize = this.edgeLabelSize.get(i);

                    TextRenderer renderer = renderers.get(labelSize);

                    float height = (float) renderer.getBounds(edgeLabel.get(i)).getHeight() / zoom,
                            length = (float) renderer.getBounds(edgeLabel.get(i)).getWidth() / zoom;

                    int r = (int) (edgeLabelColor.get(i, (byte) 0) * 255.0f),
                            g = (int) (edgeLabelColor.get(i, (byte) 1) * 255.0f),
                            b = (int) (edgeLabelColor.get(i, (byte) 2) * 255.0f);
                    float alpha = edgeLabelColor.get(i, (byte) 3);

                    int outlineR = (int) (edgeBackgroundColor.get(i, (byte) 0) * 255.0f),
                            outlineG = (int) (edgeBackgroundColor.get(i, (byte) 1) * 255.0f),
                            outlineB = (int) (edgeBackgroundColor.get(i, (byte) 2) * 255.0f);
                    float outlineAlpha = edgeBackgroundColor.get(i, (byte) 3);


                    // Unlike node labels, an edge label with negative alpha is still written; only
                    // an alpha of exactly 0 is skipped.
                    if (alpha != 0) {
                        float[] renderLine = this.edgeLayer.getEdgeRenderLine2D(i);
                        if (renderLine == null) {
                            continue;
                        }
                        float[] offset = calculateEdgeOffset(renderLine, this.edgeLabelR.get(i));

                        int labelLocation = this.edgeLabelJustification.get(i);

                        float labelX = renderLine[0] + offset[0], labelY = renderLine[1] + offset[1];

                        float lx = getLabelOffsetX(labelLocation, labelX, labelY, length);
                        float ly = getLabelOffsetY(labelLocation, labelX, labelY, height);

                        float outlineWidth = getOutlineWidth(labelSize, zoom);

                        String labelText = SVGUtils.labelTextWithStroke(2, label, labelX + lx, labelY + ly,
                                labelSize, r, g, b, 0,
                                outlineR, outlineG, outlineB, outlineAlpha, outlineWidth, "url(#glow)");
                        out.write(labelText);
                        labelText = SVGUtils.labelText(2, label, labelX + lx, labelY + ly,
                                labelSize, r, g, b, alpha);
                        out.write(labelText);

                    }
                }
            }
        } catch (IOException ex) {
            throw new OGLRenderLayerException(ex);
        }
    }

    private float getOutlineWidth(int labelSize, float zoom) {
        // Stroke width grows with both label size and zoom; for example, size 16 at zoom 2 gives
        // 16 / 8 * 0.08 * 2 = 0.32.
        return (float) ((labelSize / 8.0) * 0.08 * zoom);
    }

    @Override
    public void deleteParent(String parent, Data data) {
    }

    @Override
    public void addChild(String child) {
    }

    @Override
    public void deleteChild(String child, Data data) {
    }

    @Override
    public void perspectiveChanged() {
        // Font sizes depend on the zoom, so the renderers are rebuilt when the perspective
        // changes.
        updateTextRenderers();
    }

    public float getNodeTheta(long oid) {
        // Converts the node's oid to its index in the view's node index before reading the
        // per-index array.
        int index = this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
        return this.nodeLabelTheta.get(index);
    }

    public float getNodeR(long oid) {
        int index = this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
        return this.nodeLabelR.get(index);
    }

    @Override
    public void setNodeTheta(long oid, float theta) {
        // Calls the three-argument form with auto set to true, so the label also becomes angled
        // with justification 2.
        setNodeTheta(oid, theta, true);
    }

    /**
     * With auto set, justification 2 is used, which gives lx 0 and half the height for ly, so the
     * text starts at the anchor and is centred on it vertically.
     */
    public void setNodeTheta(long oid, float theta, boolean auto) {
        int index = this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
        this.nodeLabelTheta.set(index, theta);
        if (auto) {
            this.nodeLabelJustification.set(index, 2);
            this.nodeLabelAngled.set(index, true);
        }
    }

    public void setNodeR(long oid, float r) {
        int index = this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
        this.nodeLabelR.set(index, r);
    }

    /**
     * Applies the same two tests as drawNodeLabel and drawEdgeLabel; any oid that is not a node is
     * looked up in the edge index.
     */
    public boolean isVisible(long oid) {
        boolean isNode = this.oglGraphView.getObservableGraph().isNode(oid);
        if (isNode) {
            int i = this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
            OIDMapKey labelSource = nodeLabelSource.get(i);
            if (!this.oglGraphView.getVisibleIndex().isNodeVisible(i)) {
                return false;
            }
            if (labelSource.getAttribute() == Attribute.InvalidAttribute && labelSource.getName() == null) {
                return false;
            }
            return true;
        } else {
            int i = this.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
            OIDMapKey labelSource = edgeLabelSource.get(i);
            if (!this.oglGraphView.getVisibleIndex().isEdgeVisible(i)) {
                return false;
            }
            if (labelSource.getAttribute() == Attribute.InvalidAttribute && labelSource.getName() == null) {
                return false;
            }
            return true;
        }

    }
}
