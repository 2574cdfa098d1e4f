package stub;

/**
 * One service of the stand-in: it reads the call's arguments, works on the in-memory state and
 * writes its reply into call.result(). Failures are thrown as ServiceException.
 */
public interface Service {

	void execute(Call call) throws Exception;
}
