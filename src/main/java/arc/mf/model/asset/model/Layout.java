package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named view over a model, made of ordered blocks, limited to certain devices and activities;
 * empty device or activity lists mean it applies to all of them.
 */
public class Layout {

	private String _name;
	private String _mimetype; // MimeType of this layout (e.g. description,
								// report, etc. )
	private List<ModelDevice> _devices; // the list of device targets that this
										// view supports
	private List<String> _activities; // the list of activities that this view
										// is applicable to
	private List<String> _services; // a list of services to execute to constuct
									// layout blocks
	private List<LayoutBlock> _blocks; // the blocks that make up a view

	public Layout(String name) {
		this(name, null, null, null);
	}

	public Layout(String name, List<ModelDevice> devices,
			List<String> activities, List<String> services) {
		this(name, devices, activities, services, null);
	}

	public Layout(String name, List<ModelDevice> devices,
			List<String> activities, List<String> services,
			List<LayoutBlock> blocks) {

		setName(name);

		if (!ListUtil.isEmpty(services)) {
			setServices(services);
		}

		if (!ListUtil.isEmpty(devices)) {
			setDevices(devices);
		}

		if (!ListUtil.isEmpty(activities)) {
			setActivities(activities);
		}

		// Blocks are kept sorted by their order value; a null or empty list leaves the blocks
		// null.
		if (!ListUtil.isEmpty(blocks)) {
			setBlocks(blocks);
			Collections.sort(_blocks);
		}
	}

	private void setServices(List<String> services) {
		_services = services;
	}

	
	/**
	 * Reads the name and mimetype from the "entity-layout" child, which must be present, but
	 * devices, activities and services from the outer element itself.
	 */
	public Layout(XmlElement le) {
		this(le.value("entity-layout/name"));
		XmlElement la = le.element("entity-layout");
		_mimetype = la.value("mimetype");

		_devices = le.elements("device", new Transformer<XmlElement, ModelDevice>() {
			@Override
			protected ModelDevice doTransform(XmlElement de) throws Throwable {
				// Device text is upper-cased to match the enum constant; an unknown value makes
				// valueOf throw.
				return ModelDevice.valueOf(de.value().toUpperCase());
			}
		});
		_activities = le.elements("activity",
				new Transformer<XmlElement, String>() {

					@Override
					protected String doTransform(XmlElement ae) throws Throwable {
						return ae.value();
					}
				});
		_services = le
				.elements("service", new Transformer<XmlElement, String>() {
					@Override
					protected String doTransform(XmlElement ae)
							throws Throwable {
						return ae.value();
					}
				});

		
		// Blocks are collected type by type and then sorted by order; because the sort is stable,
		// blocks with equal order keep this type grouping and their document order.
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "metadata-block", LayoutBlock.Type.METADATA));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "children-block", LayoutBlock.Type.CHILDREN));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "content-block", LayoutBlock.Type.CONTENT));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "entity-block", LayoutBlock.Type.ENTITY));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "query-block", LayoutBlock.Type.QUERY));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la,"instruction-block",
														LayoutBlock.Type.INSTRUCTIONS));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "related-block",  LayoutBlock.Type.RELATED));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "embedded-block", LayoutBlock.Type.EMBEDDED));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "collection-block", LayoutBlock.Type.COLLECTION));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "singleton-block", LayoutBlock.Type.SINGLETON));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "user-block", LayoutBlock.Type.USER));
		_blocks = ListUtil.addAllTo(_blocks, layoutBlocks(la, "revision-note-block", LayoutBlock.Type.REVISION));
		
		
		if (!ListUtil.isEmpty(_blocks)) {
			Collections.sort(_blocks);
		}
	}

	
	/**
	 * Builds a block for each child element named blockName. Entity and related blocks receive the
	 * layout name, so _name must already be set before this runs.
	 */
	private List<LayoutBlock> layoutBlocks(XmlElement le, String blockName,
			final LayoutBlock.Type blockType) {

		return le.elements(blockName, new Transformer<XmlElement, LayoutBlock>() {

				  @Override
				  protected LayoutBlock doTransform(XmlElement be) throws Throwable {
					  switch (blockType) {
					  case METADATA:
						  return new MetadataBlock(be);

					  case CHILDREN:
						  return new ChildrenBlock(be);

					  case CONTENT:
						  return new ContentBlock(be);

					  case ENTITY:
						  return new EntityBlock(be, _name);

					  case QUERY:
						  return new QueryBlock(be);

					  case INSTRUCTIONS:
						  return new InstructionBlock(be);

					  case RELATED:
						  return new RelatedBlock(be, _name);

					  case EMBEDDED:
						  return new EmbeddedBlock(be);

					  case COLLECTION:
						  return new CollectionBlock(be);

					  case SINGLETON:
						  return new SingletonBlock(be);

					  case USER:
						  return new UserBlock(be);

					  case REVISION:
						  return new RevisionBlock(be);
					  }

					  return null;
				  }
			  });
	}

	public String name() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public List<ModelDevice> devices() {
		return _devices;
	}

	private void setDevices(List<ModelDevice> devices) {
		_devices = devices;
	}

	public void addDevice(ModelDevice device) {
		if (_devices == null) {
			_devices = new ArrayList<ModelDevice>();
		}
		_devices.add(device);
	}

	public List<String> activities() {
		return _activities;
	}

	public List<String> services() {
		return _services;
	}

	private void setActivities(List<String> activities) {
		_activities = activities;
	}

	/**
	 * Activities are kept free of exact duplicates; the comparison here is case-sensitive, while
	 * matching in isForActivity is not.
	 */
	public void addActivity(String activity) {
		if (_activities == null) {
			_activities = new ArrayList<String>();
		}

		if (!_activities.contains(activity)) {
			_activities.add(activity);
		}
	}

	/**
	 * Returns 0 when the blocks are null or empty.
	 */
	public int totalBlocks() {
		if (!ListUtil.isEmpty(blocks())) {
			return blocks().size();
		}
		return 0;
	}

	public boolean hasBlocks() {
		return !ListUtil.isEmpty(_blocks);
	}

	public List<LayoutBlock> blocks() {
		return _blocks;
	}

	public void setBlocks(List<LayoutBlock> blocks) {
		_blocks = blocks;
	}

	public void addBlock(LayoutBlock block) {
		if (_blocks == null) {
			_blocks = new ArrayList<LayoutBlock>();
		}
		_blocks.add(block);
	}

	/**
	 * Determines if this layout is associated to a particular
	 * ModelActivity and ModelDevice.
	 * 
	 * @param activity
	 *            The model activity that this view is associated to (can be
	 *            null).
	 * @param device
	 *            The model device that this view is associated to (can be null)
	 * @return true if this layout applies to the given activity and device.
	 */
	public boolean isFor(ModelActivity activity, ModelDevice device) {

		boolean match = false;

		String activityName = null;

		if (activity != null) {
			activityName = activity.name();
		}

		// The activities that a view is associated to can be null - then it
		// will show up in ALL activities
		// Also we need to check if we HAVE to match on activities or not

		if (StringUtil.isSet(activityName)) {
			// With an activity named, the layout must list it explicitly. With no activity, only
			// layouts that list no activities match.
			match = isForActivity(activityName);
		} else {
			match = !isAssociatedToActivity();
		}

		if (!match) {
			return false;
		}

		// The devices that a view is associated to can be null - then it will
		// show up in ALL devices
		// Also we need to check if we HAVE to match on devices or not

		if (device != null) {
			// Devices follow the same rule: a given device must be listed, while no device matches
			// only layouts without devices.
			match = isForDevice(device);
		} else {
			match = !isAssociatedToDevice();
		}

		if (!match) {
			return false;
		}
		return true;
	}

	public boolean isAssociatedToDevice() {
		if (ListUtil.isEmpty(_devices)) {
			return false;
		}
		return true;
	}

	public boolean isForDevice(ModelDevice device) {
		if (!isAssociatedToDevice()) {
			return false;
		}

		for (ModelDevice dv : _devices) {
			if (dv == device) {
				return true;
			}
		}
		return false;
	}

	public boolean isForActivity(String activity) {
		if (!isAssociatedToActivity()) {
			return false;
		}

		// Activity names match ignoring case.
		for (String act : _activities) {
			if (act.equalsIgnoreCase(activity)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAssociatedToActivity() {
		if (ListUtil.isEmpty(_activities)) {
			return false;
		}
		return true;
	}

	public String mimetype() {
		return _mimetype;
	}

	/**
	 * The first block that reports an engine type, in sort order, decides; if none does, the
	 * layout's mimetype is used.
	 */
	public String serviceEngineType() {
		if (ListUtil.isNotEmpty(_blocks)) {
			for (LayoutBlock b : _blocks) {
				String s = b.serviceEngineType();
				if (s != null) {
					return s;
				}
			}
		}
		return mimetype();
	}

}
