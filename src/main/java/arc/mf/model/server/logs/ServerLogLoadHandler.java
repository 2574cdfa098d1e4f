/*
 * Receives loaded log lines; total is -1 for a null reply and 0 when there is no log name.
 */
package arc.mf.model.server.logs;

import java.util.List;

public interface ServerLogLoadHandler {

    void loaded(long total, List<ServerLogLine> lines);

}
