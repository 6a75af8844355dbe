// Stand-in for the host application: opens a graph from a plain-text file into a Sparksee database
// and shows it in one graph view, adds render layers from their factories, and saves, opens and
// exports the layers. The text file has one tab-separated record a line ('#' starts a comment):
//   name   <the graph's name>
//   node   <id> <type> <name> <number> <x> <y>
//   edge   <id> <type> <tail id> <head id> <number>
//   subset <name> <member ids separated by spaces>
package org.navigator.workspace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Database;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Sparksee;
import com.sparsity.sparksee.gdb.SparkseeConfig;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.dex.GraphHierarchy;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.ChildUnitFactory;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.UnitManager;
import org.navigator.layout.Layout;
import org.navigator.osgi.BundledService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.gui.opengl.OGLRenderLayer.OGLRenderLayerException;

public class Workspace {
	public static final String VIEW_KEY = "Graph View";
	public static final String SUBSET_TYPE = "Subset";
	private static final String INDEX_FILE = "layers.txt";
	private static Sparksee sparksee;

	private final Database database;
	private final Session session;
	private final WorkspaceGraph workspaceGraph;
	private final OGLGraphView view;
	private final UnitManager unitManager;

	/**
	 * Reads the graph into a new database in a temporary folder and opens a view of it.
	 */
	public Workspace(Reader text) throws IOException {
		synchronized (Workspace.class) {
			if (sparksee == null) {
				sparksee = new Sparksee(new SparkseeConfig());
			}
		}
		File folder = Files.createTempDirectory("workspace").toFile();
		folder.deleteOnExit();
		database = sparksee.create(new File(folder, "graph.gdb").getPath(), "graph");
		session = database.newSession();
		GraphHierarchy hierarchy = new GraphHierarchy();
		String[] name = { "Graph" };
		Map<Long, float[]> positions = read(session.getGraph(), hierarchy, text, name);
		ObservableGraph graph = new ObservableGraph(session.getGraph(), name[0]);
		workspaceGraph = new WorkspaceGraph(graph, hierarchy, new DataCollection());
		GraphIndex graphIndex = new GraphIndex(graph);
		Layout layout = new Layout(graph, graphIndex);
		for (Map.Entry<Long, float[]> position : positions.entrySet()) {
			layout.setPosition(graphIndex.getNodeIndex().getIndex(position.getKey()), position.getValue()[0], position.getValue()[1]);
		}
		view = new OGLGraphView(workspaceGraph, layout);
		workspaceGraph.getDataCollection().addData(VIEW_KEY, new BundledData<OGLGraphView>(view, null));
		unitManager = new UnitManager(workspaceGraph);
	}

	private static int type(Graph g, String name, boolean node) {
		int type = g.findType(name);
		if (type == Type.InvalidType) {
			type = node ? g.newNodeType(name) : g.newEdgeType(name, true, true);
			if (node) {
				g.newAttribute(type, "name", DataType.String, AttributeKind.Indexed);
			}
			g.newAttribute(type, "number", DataType.Double, AttributeKind.Basic);
		}
		return type;
	}

	private static Map<Long, float[]> read(Graph g, GraphHierarchy hierarchy, Reader text, String[] name) throws IOException {
		Map<String, Long> oids = new HashMap<String, Long>();
		Map<Long, float[]> positions = new HashMap<Long, float[]>();
		BufferedReader in = new BufferedReader(text);
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			long oid;
			int type;
			if (f[0].equals("name")) {
				name[0] = f[1];
				continue;
			} else if (f[0].equals("node")) {
				type = type(g, f[2], true);
				oid = g.newNode(type);
				g.setAttribute(oid, g.findAttribute(type, "name"), new Value().setString(f[3]));
				g.setAttribute(oid, g.findAttribute(type, "number"), new Value().setDouble(Double.parseDouble(f[4])));
				positions.put(oid, new float[] { Float.parseFloat(f[5]), Float.parseFloat(f[6]) });
			} else if (f[0].equals("edge")) {
				type = type(g, f[2], false);
				oid = g.newEdge(type, oids.get(f[3]), oids.get(f[4]));
				g.setAttribute(oid, g.findAttribute(type, "number"), new Value().setDouble(Double.parseDouble(f[5])));
			} else if (f[0].equals("subset")) {
				type = type(g, SUBSET_TYPE, true);
				oid = g.newNode(type);
				g.setAttribute(oid, g.findAttribute(type, "name"), new Value().setString(f[1]));
				Set<Long> nodes = new LinkedHashSet<Long>();
				Set<Long> edges = new LinkedHashSet<Long>();
				for (String id : f[2].split(" ")) {
					long member = oids.get(id);
					(positions.containsKey(member) ? nodes : edges).add(member);
				}
				// The subset's own node sits at the centre of its members.
				float x = 0;
				float y = 0;
				for (long node : nodes) {
					x += positions.get(node)[0] / nodes.size();
					y += positions.get(node)[1] / nodes.size();
				}
				hierarchy.addSubset(oid, f[1], nodes, edges);
				positions.put(oid, new float[] { x, y });
				continue;
			} else {
				throw new IOException("Unknown record: " + line);
			}
			oids.put(f[1], oid);
		}
		return positions;
	}

	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}

	public OGLGraphView getView() {
		return view;
	}

	public UnitManager getUnitManager() {
		return unitManager;
	}

	/**
	 * Makes a layer with the factory and puts it on top of the view; returns its key.
	 */
	public String addLayer(ChildUnitFactory factory) {
		String key = workspaceGraph.getDataCollection().freeKey(factory.suggestChildName());
		unitManager.addUnit(factory.getUnit(workspaceGraph.getDataCollection(), unitManager.getDependencies(), VIEW_KEY, key));
		return key;
	}

	/**
	 * Adds data that a handler loaded, under a free key, as a child of the parent key.
	 */
	public String add(String name, Data data, BundledService<?> service, String parentKey) {
		String key = workspaceGraph.getDataCollection().freeKey(name);
		unitManager.add(key, new BundledData(data, service));
		unitManager.addDependency(new DataDependency(parentKey, key));
		return key;
	}

	/**
	 * Writes each data that has a handler into the folder, one file each, and an index of them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void saveLayers(File folder) throws IOException {
		folder.mkdirs();
		DataCollection dataCollection = workspaceGraph.getDataCollection();
		try (PrintWriter index = new PrintWriter(new File(folder, INDEX_FILE), "UTF-8")) {
			int n = 0;
			for (String key : dataCollection.getKeys()) {
				BundledService<?> service = dataCollection.getBundledData(key).getService();
				if (service == null) {
					continue;
				}
				String parentKey = VIEW_KEY;
				for (DataDependency dependency : unitManager.getDependencies().getDependencies()) {
					if (dependency.getChildKey().equals(key)) {
						parentKey = dependency.getParentKey();
					}
				}
				String file = (n++) + ".data";
				try (OutputStream out = new FileOutputStream(new File(folder, file))) {
					((DataHandler) service.getService()).saveData(out, dataCollection.getData(key));
				}
				index.println(key + "\t" + parentKey + "\t" + service.getServiceName() + "\t" + file);
			}
		}
	}

	/**
	 * Reads back a folder that saveLayers wrote, through the handlers registered in the framework,
	 * in place of the data under the same keys; returns the keys the data got.
	 */
	public List<String> openLayers(File folder, BundleContext context) throws IOException {
		Map<String, String> keys = new LinkedHashMap<String, String>();
		keys.put(VIEW_KEY, VIEW_KEY);
		for (String line : Files.readAllLines(new File(folder, INDEX_FILE).toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			BundledService<DataHandler<?>> service = new BundledService<DataHandler<?>>(f[2], DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer", new Version(1, 0, 0), context);
			Data data;
			try (InputStream in = new FileInputStream(new File(folder, f[3]))) {
				data = service.getService().loadData(in);
			}
			if (workspaceGraph.getDataCollection().getData(f[0]) != null) {
				unitManager.delete(f[0]);
			}
			keys.put(f[0], add(f[0], data, service, keys.getOrDefault(f[1], VIEW_KEY)));
		}
		keys.remove(VIEW_KEY);
		return new ArrayList<String>(keys.values());
	}

	/**
	 * Writes one SVG document of every layer's export, in layer order.
	 */
	public void exportSVG(File file) throws IOException, OGLRenderLayerException {
		List<OGLRenderLayer> layers = new ArrayList<OGLRenderLayer>(view.getLayers());
		List<java.util.Dictionary<String, ?>> properties = new ArrayList<java.util.Dictionary<String, ?>>();
		for (OGLRenderLayer layer : layers) {
			java.util.Dictionary<String, ?> p = layer.getSVGExportProperties();
			properties.add(p == null ? new Hashtable<String, Object>() : p);
		}
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			Layout layout = view.getLayout();
			float minX = 0, maxX = 0, minY = 0, maxY = 0;
			for (int i = 0; i < layout.getGraphIndex().getNodeIndex().size(); i++) {
				minX = Math.min(minX, layout.getX(i));
				maxX = Math.max(maxX, layout.getX(i));
				minY = Math.min(minY, layout.getY(i));
				maxY = Math.max(maxY, layout.getY(i));
			}
			// A margin keeps shapes whole.
			out.write("<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" viewBox=\"" + (minX - 100) + " " + (minY - 100) + " "
					+ (maxX - minX + 200) + " " + (maxY - minY + 200) + "\">\n");
			// The blur that label outlines name as url(#glow).
			out.write("<defs><filter id=\"glow\"><feGaussianBlur stdDeviation=\"1\"/></filter></defs>\n");
			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).exportToSVG(out, properties.get(i));
			}
			out.write("</svg>\n");
		}
	}

	public void close() {
		workspaceGraph.getObservableGraph().close();
		session.close();
		database.close();
	}
}
