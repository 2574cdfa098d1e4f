/*
 * Represents one server-side service execution as a DTI task, with two construction paths. The
 * first constructor and create() build a new task from a service name, optional argument XML,
 * optional input, an optional local output file and controls; createServiceArgs then writes these
 * into a "server.service.execute" request. The second constructor, used by
 * ServiceExecuteTaskFactory, rebuilds a task from the XML state the task reports. It reads the
 * phase, the upload, download and decompress counters and the service status, and sets the
 * progress percentage for the current phase.
 */
package arc.mf.model.service.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.DTITaskCreateHandler;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class ServiceExecuteTask extends DTITask {

	public static final String TYPE = "service.execute";

	public static enum Phase {
		PREPARING, SENDING, EXECUTING, RECEIVING, COMPLETE, ABORTED, FAILED
	}

	private String _name;
	private String _description;
	private String _service;
	private XmlElement _args;
	private String _in;
	private LocalFile _out;
	/**
	 * The service, arguments, input, output and controls are set only by the creating constructor;
	 * the XML constructor leaves them null.
	 */
	private ServiceExecuteControls _ec;

	/*
	 * Progress metadata - optional.
	 */
	private Phase _phase;

	private long _totalNbUploaded;
	private long _totalSizeUploaded;
	private long _totalSizeToUpload;

	private long _totalNbDownloaded;
	private long _totalSizeDownloaded;
	private long _totalSizeToDownload;

	private long _totalNbDecompressed;
	private long _totalSizeDecompressed;

	private ServiceStatus _serviceStatus;
	private XmlElement _re;

	public ServiceExecuteTask(String name, String description, String service,
			XmlElement args, String in, LocalFile out, ServiceExecuteControls ec) {

		_name = name;
		_description = description;
		_service = service;
		_args = args;
		_in = in;
		_out = out;
		_ec = ec;

		_phase = null;
		_serviceStatus = null;
		_re = null;
	}

	/**
	 * Missing progress values default to zero, and a missing phase, service element or result
	 * leaves its field null.
	 */
	public ServiceExecuteTask(long id, DTITask.State state, XmlElement xe)
			throws Throwable {

		super(id, state, xe);

		_name = xe.value("name");
		_description = xe.value("description");

		String phase = xe.value("phase");
		if (phase != null) {
			// Phase.valueOf needs the exact upper-case constant name and throws on any other text.
			_phase = Phase.valueOf(phase);
		}

		XmlElement pe = xe.element("progress");
		if (pe != null) {

			_totalNbUploaded = pe.longValue("uploaded/count", 0L);
			_totalSizeUploaded = pe.longValue("uploaded/size", 0L);
			// The "of" attribute on the size element holds the total to upload; for example, size
			// 25 of 100 during SENDING gives progress 25.0.
			_totalSizeToUpload = pe.longValue("uploaded/size/@of", 0L);

			XmlElement se = pe.element("service");
			if (se != null) {
				_serviceStatus = new ServiceStatus(se);
			}

			_totalNbDownloaded = pe.longValue("downloaded/count", 0L);
			_totalSizeDownloaded = pe.longValue("downloaded/size", 0L);
			_totalSizeToDownload = pe.longValue("downloaded/size/@of", 0L);

			/* Progress as a percentage, depending on the current phase. */
			if (_phase != null) {

				// Each phase takes its percentage from its own source, and PREPARING, COMPLETE,
				// ABORTED and FAILED set none here; this switch runs only when a progress element
				// exists.
				switch (_phase) {
				case SENDING:
					setProgress((_totalSizeUploaded / (double) _totalSizeToUpload) * 100.0);
					break;
				case EXECUTING:
					if (_serviceStatus != null) {
						// ServiceStatus.progress is a fraction, so 3 of 4 completed becomes 75.0.
						setProgress(_serviceStatus.progress() * 100.0);
					}
					break;
				case RECEIVING:
					setProgress((_totalSizeDownloaded / (double) _totalSizeToDownload) * 100.0);
					break;
				default:
					break;
				}
			}

			_totalNbDecompressed = pe.longValue("decompressed/count", 0L);
			_totalSizeDecompressed = pe.longValue("decompressed/size", 0L);
		}

		_re = xe.element("result");
	}

	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public String userFriendlyTypeName() {
		return _name;
	}

	public String description() {
		return _description;
	}

	@Override
	public boolean willReportProgress() {
		return true;
	}

	public Phase phase() {
		return _phase;
	}

	public long totalNbUploaded() {
		return _totalNbUploaded;
	}

	public long totalSizeUploaded() {
		return _totalSizeUploaded;
	}

	public ServiceStatus serviceStatus() {
		return _serviceStatus;
	}

	public long totalNbDownloaded() {
		return _totalNbDownloaded;
	}

	public long totalSizeDownloaded() {
		return _totalSizeDownloaded;
	}

	public long totalNbDecompressed() {
		return _totalNbDecompressed;
	}

	public long totalSizeDecompressed() {
		return _totalSizeDecompressed;
	}

	/**
	 * The result element of the task, if any.
	 * 
	 * @return The result.
	 */
	public XmlElement result() {
		return _re;
	}

	public static ServiceExecuteTask create(String name, String description,
			String service, XmlElement args, String in, LocalFile out,
			ServiceExecuteControls ec,
			DTITaskCreateHandler<ServiceExecuteTask> ch) {
		ServiceExecuteTask task = new ServiceExecuteTask(name, description,
				service, args, in, out, ec);
		// The task object is returned at once, whether or not the create handler has run yet.
		task.create(ch);
		return task;
	}

	@Override
	protected String createServiceName() {
		return "server.service.execute";
	}

	@Override
	protected void createServiceArgs(XmlWriter w) {

		if (_name != null) {
			w.add("name", _name);
		}
		if (_description != null) {
			w.add("description", _description);
		}
		w.add("service", _service);
		// The argument element is written as-is, nested under the request.
		if (_args != null) {
			w.add(_args);
		}
		if (_in != null) {
			w.add("input", _in);
		}
		// Overwrite, decompress and read-only only matter with an output file, so they are sent
		// only then; the controls must be non-null here.
		if (_out != null) {
			w.add("output", _out.path());
			w.add("overwrite", _ec.overwrite());
			w.add("decompress", _ec.decompress());
			w.add("read-only", _ec.readOnly());
		}
		// Sent on every request, so a task built with null controls fails here even without
		// output.
		w.add("status-wait-time", _ec.serviceStatusWaitTime());
	}
}
