package arc.mf.client.future;

/**
 * Told how an abort request ended.
 */
public interface FutureAbortListener {

    enum Outcome {
        /**
         * The work was stopped; no result will follow.
         */
        ABORTED,
        /**
         * The work had already completed with a result.
         */
        COMPLETED,
        /**
         * The work had already failed, or failed while being aborted.
         */
        FAILED,
        /**
         * The work cannot be stopped and goes on.
         */
        ABORT_NOT_SUPPORTED;

        /**
         * True when the work is no longer running, whatever the way it ended.
         */
        public boolean terminated() {
            // Only ABORT_NOT_SUPPORTED leaves the work running; FAILED counts as terminated too,
            // since the work is no longer running.
            return this != ABORT_NOT_SUPPORTED;
        }
    }

    void aborted(Outcome outcome, Throwable error);
}
