/*
 * Describes a grid-style layout block whose rows come from an asset query, with configurable
 * columns, row and list actions, printable reports and drag-and-drop settings. The XML constructor
 * reads "column" children into column summaries, "report" children into PrintedReport objects and
 * "service" children into ServiceInLayout objects. It then splits the services by scope into
 * list-level and entry-level collections, and a BOTH service lands in each. The programmatic
 * constructors take summaries directly and leave services, reports and drop response null and
 * dragging off. Subclasses supply the query text for a subject asset through query(), which runs
 * against the asset query service returned by service().
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.StringType;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.service.ServiceRef;
import arc.mf.xml.defn.Element;
import arc.mf.xml.defn.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class GridBlock extends LayoutBlock {

	/**
	 * One service the grid offers as an action, parsed from a "service" element; its entity
	 * service is attached afterwards through setEntityService and supplies a fallback label and
	 * instructions.
	 */
	public static class ServiceInLayout {

		public static enum Scope {
			LIST, ENTRY, BOTH
		}

		private String _name;
		private boolean _hasOutput;
		private Scope _scope = Scope.LIST;
		private EntityService _entityService;
		private String _label;
		private String _description;
		private String _entityIdArg;
		private String _rowIdArg;

		public ServiceInLayout(XmlElement xe) throws Throwable {

			_name = xe.value("name");
			_hasOutput = xe.booleanValue("has-output", false);
			_label = xe.value("label");
			_description = xe.value("description");

			// Scope matching ignores case, and a missing or unrecognised value keeps the LIST
			// default, so e.g. "Entry" gives ENTRY while "row" stays LIST.
			String scope = xe.value("scope");

			if ("list".equalsIgnoreCase(scope)) {
				_scope = Scope.LIST;
			}
			if ("entry".equalsIgnoreCase(scope)) {
				_scope = Scope.ENTRY;
			}
			if ("both".equalsIgnoreCase(scope)) {
				_scope = Scope.BOTH;
			}

			_rowIdArg = xe.value("row-id-arg");

			_entityIdArg = xe.value("entity-id-arg");

			// Without an explicit entity-id-arg, the entity identifier is passed as an argument
			// named "id".
			if (_entityIdArg == null) {
				_entityIdArg = "id";
			}
		}

		public void setEntityService(EntityService s) {
			_entityService = s;
		}

		public EntityService entityService() {
			return _entityService;
		}

		public String name() {
			return _name;
		}

		/**
		 * An explicit label wins; otherwise the attached entity service's label is used, or null
		 * when none has been attached yet.
		 */
		public String label() {
			if (_label != null) {
				return _label;
			}
			if (_entityService == null) {
				return null;
			}
			return _entityService.label();
		}

		public String instructions() {
			if (_description != null) {
				return _description;
			}
			if (_entityService == null) {
				return null;
			}
			return _entityService.instructions();

		}

		public boolean hasOutput() {

			return _hasOutput;
		}

		public boolean forList() {
			return ((_scope == Scope.LIST) || (_scope == Scope.BOTH));
		}

		public boolean forEntry() {
			return ((_scope == Scope.ENTRY) || (_scope == Scope.BOTH));
		}

		/**
		 * Lists the entity id argument name followed by the row id argument name. The row name is
		 * null unless row-id-arg was given, and how a null is handled is left to ListUtil.addTo.
		 */
		public Collection<String> argNames() {
			List<String> names = new ArrayList<String>(2);

			names = ListUtil.addTo(names, _entityIdArg);
			names = ListUtil.addTo(names, _rowIdArg);

			return names;
		}

		public String entityIdArg() {
			return _entityIdArg;
		}

		public String rowIdArg() {
			return _rowIdArg;
		}
	}

	public static class PrintedReport {

		/**
		 * A report input exposed as an optional, single-valued string element (zero or one
		 * occurrence) so it can be edited like other metadata. A "default" value is bound with
		 * DEFAULT binding, and value() reads back whatever value the element currently holds, or
		 * null.
		 */
		public static class ReportParameter {

			private Element _e;
			private String _name;

			public ReportParameter(XmlElement xe) {
				_name = xe.value("name");

				String label = xe.value("label");
				String instructions = xe.value("instructions");
				String defaultValue = xe.value("default");
				String description = xe.value("description");

				_e = new Element(_name);
				_e.setLabel(label);
				_e.setInstructions(instructions);
				_e.setDescription(description);
				_e.setDataType(StringType.DEFAULT);
				_e.setMaxOccurs(1);
				_e.setMinOccurs(0);

				if (defaultValue != null) {
					_e.setValue(new Value(defaultValue, Value.Binding.DEFAULT));
				}
			}

			public Element element() {
				return _e;
			}

			public String name() {
				return _name;
			}

			public String value() {
				Value v = _e.value();

				if (v == null) {
					return null;
				}

				return v.toString();
			}
		}

		private String _name, _instructions, _id, _filename;
		private Collection<ReportParameter> _parms;

		/**
		 * Each "parameter" child becomes a ReportParameter.
		 */
		public PrintedReport(XmlElement xe) throws Throwable {
			_id = xe.value("id");

			_name = xe.value("name");
			_instructions = xe.value("instructions");
			_filename = xe.value("filename");

			_parms = xe.elements("parameter",
					new Transformer<XmlElement, ReportParameter>() {

						@Override
						protected ReportParameter doTransform(XmlElement fe)
								throws Throwable {
							return new ReportParameter(fe);
						}
					});
		}

		public String id() {
			return _id;
		}

		public String name() {
			return _name;
		}

		public Collection<ReportParameter> parameters() {
			return _parms;
		}

		public String instructions() {
			return _instructions;
		}

		public String filename() {
			return _filename;
		}
	}

	/**
	 * Column summaries; this stays null until a column is added, so callers of summaries() must
	 * handle null.
	 */
	private List<AssetModelEntity.Summary> _summaries;
	private Collection<ServiceInLayout> _setServices;
	private Collection<ServiceInLayout> _entityServices;
	private Collection<PrintedReport> _reports;
	private boolean _draggable;
	private DropResponse _dropResponse;

	public GridBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order) {
		this(label, instructions, tabId, rowId, width, order, null);
	}

	public GridBlock(String label, String instructions, String tabId,
			String rowId, Integer width, int order, List<AssetModelEntity.Summary> summaries) {

		super(label, instructions, tabId, rowId, width, order);

		// A null or empty list leaves _summaries null rather than empty.
		if (!ListUtil.isEmpty(summaries)) {
			addSummaries(summaries);
		}
	}

	
	public GridBlock(XmlElement be) throws Throwable {
		super(be);
		addSummaries(be);
		_reports = be.elements("report", new Transformer<XmlElement, PrintedReport>() {

			@Override
			protected PrintedReport doTransform(XmlElement xe) throws Throwable {
				return new PrintedReport(xe);
			}
		});
		Collection<ServiceInLayout> services = be
				.elements("service",
						new Transformer<XmlElement, GridBlock.ServiceInLayout>() {
							@Override
							protected GridBlock.ServiceInLayout doTransform(
									XmlElement xe) throws Throwable {
								return new ServiceInLayout(xe);
							}
						});
		// A BOTH-scoped service passes both filters, so the same instance appears in
		// entityServices() and setServices().
		_entityServices = Transform.filter(services,
				new Predicate<GridBlock.ServiceInLayout>() {
					@Override
					protected boolean doEval(GridBlock.ServiceInLayout s)
							throws Throwable {
						return s.forEntry();
					}
				});
		_setServices = Transform.filter(services,
				new Predicate<GridBlock.ServiceInLayout>() {
					@Override
					protected boolean doEval(GridBlock.ServiceInLayout s)
							throws Throwable {
						return s.forList();
					}
				});

		// Dragging is on unless the element says enable-drag false; drop-response is optional and
		// stays null when absent.
		_draggable = be.booleanValue("enable-drag", true);
		XmlElement dr = be.element("drop-response");
		if (dr != null) {
			_dropResponse = new DropResponse(dr);
		}
	}

	public List<AssetModelEntity.Summary> summaries() {
		return _summaries;
	}

	
	protected void addSummaries(XmlElement be) {
		List<AssetModelEntity.Summary> summaries = be.elements("column",
				new Transformer<XmlElement, AssetModelEntity.Summary>() {

					@Override
					protected AssetModelEntity.Summary doTransform(XmlElement fe)
							throws Throwable {
						return new AssetModelEntity.Summary(fe);
					}
				});
		if (!ListUtil.isEmpty(summaries)) {
			addSummaries(summaries);
		}
	}

	/**
	 * The first list passed is kept as the backing list itself, so later addSummary or
	 * removeSummary calls change that caller's list; subsequent lists are appended to it.
	 */
	protected void addSummaries(List<AssetModelEntity.Summary> summaries) {
		if (_summaries == null) {
			_summaries = summaries;
		} else {
			_summaries.addAll(summaries);
		}
	}

	/**
	 * Creates the list on first use so a block built without columns can still gain them.
	 */
	public void addSummary(AssetModelEntity.Summary summary) {
		if (_summaries == null) {
			_summaries = new ArrayList<AssetModelEntity.Summary>();
		}
		_summaries.add(summary);
	}

	public void removeSummary(AssetModelEntity.Summary summary) {
		if (_summaries != null) {
			_summaries.remove(summary);
		}
	}

	public ServiceRef service() {
		return AssetServices.ASSET_QUERY;
	}

	public abstract String query(Asset subject);

	public Collection<ServiceInLayout> setServices() {
		return _setServices;
	}

	public Collection<ServiceInLayout> entityServices() {
		return _entityServices;
	}

	public Collection<PrintedReport> reports() {
		return _reports;
	}

	public boolean isDraggable() {
		return _draggable;
	}

	public DropResponse dropResponse() {
		return _dropResponse;
	}

}
