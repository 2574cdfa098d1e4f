package arc.mf.client.future;

import arc.mf.client.util.UnhandledException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A value that some work produces later. The work starts on go() (then(..) starts it too) and the
 * future ends once: with a result, with an error or aborted. What is added with then(..) is called
 * when it ends, or at once if it already has. An error that nothing handles is reported as an
 * unhandled exception.
 */
public abstract class Future<T> {

    /**
     * The state moves from IDLE to GOING and then to one of COMPLETED, FAILED or ABORTED.
     * setResult, fail and markAborted leave a finished state unchanged.
     */
    public enum State {
        /**
         * The work has not been started.
         */
        IDLE,
        GOING,
        COMPLETED,
        FAILED,
        ABORTED
    }

    /**
     * Receives the end of a future; error returns true if it handled the error.
     */
    interface Completion<T> {
        void result(T r);

        boolean error(String context, Throwable t);

        void aborted();
    }

    private State _state = State.IDLE;
    private T _result;
    private String _context;
    private Throwable _error;
    private Future<?> _upstream;
    /**
     * Taken and cleared when the future ends, so each handler runs once.
     */
    private List<Completion<T>> _completions;

    /**
     * Does the work, which ends by calling setResult or setError, now or later. Anything thrown
     * becomes the error of the future.
     */
    protected abstract void doFutureWork() throws Throwable;

    /**
     * Stops the work that is going and tells the listener how that ended. A plain future cannot
     * stop its work, so the work is abandoned: the future is aborted and a result that comes later
     * is dropped.
     */
    protected void doAbortFutureWork(FutureAbortListener l) {
        // The ABORTED outcome runs markAborted, so a later setResult is ignored.
        l.aborted(FutureAbortListener.Outcome.ABORTED, null);
    }

    /**
     * The result, once completed (null before).
     */
    public T result() {
        return _result;
    }

    /**
     * Starts the work unless it is already started or finished. A future that follows another one
     * (see then(..)) starts that one instead and does its own work once it has completed.
     */
    public Future<T> go() {
        // Once the upstream has finished, this future's own work is due. start() does nothing
        // unless the state is IDLE.
        if (_upstream != null && !_upstream.finished()) {
            _upstream.go();
        } else {
            start();
        }
        return this;
    }

    public void abort() {
        abort(null);
    }

    /**
     * Aborts the future: its result handlers are not called afterwards, while those added with
     * then(AnyFutureResult) are. A future still waiting for the one it follows aborts that one.
     * The listener (may be null) is told the outcome; a finished future only reports how it
     * ended.
     */
    public void abort(final FutureAbortListener l) {
        if (finished()) {
            if (l != null) {
                // The outcome mirrors the end state; the error is null unless the future failed.
                l.aborted(_state == State.COMPLETED ? FutureAbortListener.Outcome.COMPLETED
                        : (_state == State.FAILED ? FutureAbortListener.Outcome.FAILED
                                : FutureAbortListener.Outcome.ABORTED), _error);
            }
            return;
        }
        // Never reached by a future that has started: an upstream still running means this one is
        // still waiting.
        if (_upstream != null && !_upstream.finished()) {
            // This one ends with the upstream, so aborting it aborts this one as well.
            _upstream.abort(l);
            return;
        }
        if (_state == State.IDLE) {
            // Nothing started, so nothing to stop.
            markAborted();
            if (l != null) {
                l.aborted(FutureAbortListener.Outcome.ABORTED, null);
            }
            return;
        }
        doAbortFutureWork(new FutureAbortListener() {

            @Override
            public void aborted(Outcome outcome, Throwable error) {
                // Other outcomes leave the state to the work's own setResult or setError.
                if (outcome == Outcome.ABORTED) {
                    markAborted();
                }
                if (l != null) {
                    l.aborted(outcome, error);
                }
            }
        });
    }

    /**
     * Calls h with the result. Returns a future that completes with the same result once h has
     * run, or fails with what h throws. If h is a FutureResultOrError, it is also given the error.
     * Starts the work.
     */
    public Future<T> then(final FutureResult<T> h) {
        // out is a GOING Link that follows this future, so aborting out while this runs aborts
        // this.
        final Future<T> out = new Link<T>(this);
        listen(new Completion<T>() {

            @Override
            public void result(T r) {
                // An exception from h fails out, not this future, and out gets no result.
                try {
                    h.result(r);
                } catch (Throwable t) {
                    out.setError(t);
                    return;
                }
                out.setResult(r);
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean error(String context, Throwable t) {
                // h sees the error first, and out.fail always runs after it. The error counts as
                // handled if h or anything on out handled it.
                boolean handled = h instanceof FutureResultOrError && ((FutureResultOrError<T>) h).error(t);
                return out.fail(context, t) || handled;
            }

            @Override
            public void aborted() {
                out.markAborted();
            }
        });
        // go() comes after listen(), so a result given at once still reaches h.
        go();
        return out;
    }

    /**
     * Calls h however the future ends, aborted included. Starts the work.
     */
    public void then(final AnyFutureResult<T> h) {
        listen(new Completion<T>() {

            @Override
            public void result(T r) {
                h.any();
            }

            @Override
            public boolean error(String context, Throwable t) {
                h.any();
                // any() does not handle the error, so it is still reported if nothing else handles
                // it.
                return false;
            }

            @Override
            public void aborted() {
                h.any();
            }
        });
        go();
    }

    /**
     * Makes this future the past of df, whose work runs once this one has completed; df fails or
     * is aborted with this one. Returns df. Starts the work.
     */
    public <U> Future<U> then(final DerivativeFuture<T, U> df) {
        // setPast comes before go(), so df already follows this when the work starts.
        df.setPast(this);
        listen(new Completion<T>() {

            @Override
            public void result(T r) {
                // start() runs df's own work; df's past has a result by now.
                df.start();
            }

            @Override
            public boolean error(String context, Throwable t) {
                return df.fail(context, t);
            }

            @Override
            public void aborted() {
                df.markAborted();
            }
        });
        go();
        return df;
    }

    /**
     * Starts next once this future has completed. Returns a future that ends as next ends, or
     * fails or is aborted with this one. Starts the work.
     */
    public <U> Future<U> then(final Future<U> next) {
        final Future<U> out = new Link<U>(this);
        listen(new Completion<T>() {

            @Override
            public void result(T r) {
                // Until next finishes, abort() on out reaches next.
                out.follow(next);
                next.listen(out.relay());
                // Started after out listens, so a result given at once still reaches out.
                next.go();
            }

            @Override
            public boolean error(String context, Throwable t) {
                return out.fail(context, t);
            }

            @Override
            public void aborted() {
                out.markAborted();
            }
        });
        go();
        return out;
    }

    /**
     * Runs the futures one after the other, each once the one before has completed. The returned
     * future completes (with null) after the last, and fails or is aborted with the first that
     * does; the rest are then not run.
     */
    public static Future<Void> sequence(List<? extends Future> fs) {
        return new Sequence(fs);
    }

    /**
     * Waits for all the futures, which run side by side.
     */
    public static <T> Rendezvous<T> rendezvous(List<Future<T>> fs) {
        return new Rendezvous<T>(fs);
    }

    protected void setState(State state) {
        _state = state;
    }

    /**
     * Completes the future and calls what was added with then(..). Ignored once the future has
     * finished (e.g. was aborted).
     */
    protected void setResult(T r) {
        // A result that arrives after an abort or an error is dropped here.
        if (finished()) {
            return;
        }
        _result = r;
        _state = State.COMPLETED;
        // Handlers are taken before they run, so a handler added meanwhile is called at once by
        // listen().
        for (Completion<T> c : takeCompletions()) {
            c.result(r);
        }
    }

    protected void setError(Throwable t) {
        setError(null, t, true);
    }

    /**
     * With reportUnhandled false, an error that nothing handles is not reported.
     */
    protected void setError(Throwable t, boolean reportUnhandled) {
        setError(null, t, reportUnhandled);
    }

    /**
     * The context says what was being done; it goes with the error when it is reported.
     */
    protected void setError(String context, Throwable t) {
        setError(context, t, true);
    }

    private void setError(String context, Throwable t, boolean reportUnhandled) {
        if (!fail(context, t) && reportUnhandled) {
            UnhandledException.report(context, t);
        }
    }

    /**
     * Fails the future and passes the error on. Returns true if something handled it, or if the
     * future had already finished (the error is then dropped).
     */
    boolean fail(String context, Throwable t) {
        // An error on a finished future is dropped and counted as handled, so it is not reported.
        if (finished()) {
            return true;
        }
        _context = context;
        _error = t;
        _state = State.FAILED;
        // Every handler is told, and one true is enough. With no handlers this returns false, so
        // setError reports the error.
        boolean handled = false;
        for (Completion<T> c : takeCompletions()) {
            if (c.error(context, t)) {
                handled = true;
            }
        }
        return handled;
    }

    void markAborted() {
        if (finished()) {
            return;
        }
        _state = State.ABORTED;
        for (Completion<T> c : takeCompletions()) {
            c.aborted();
        }
    }

    void start() {
        if (_state != State.IDLE) {
            return;
        }
        // Set before the work, so a go() made from inside doFutureWork does not start it twice.
        _state = State.GOING;
        try {
            doFutureWork();
        } catch (Throwable t) {
            // Thrown after a result was set, the error is dropped because the future has finished.
            setError(t);
        }
    }

    /**
     * Makes this future wait for f: go() and abort() are passed to f until it has finished.
     */
    void follow(Future<?> f) {
        _upstream = f;
    }

    boolean finished() {
        return _state == State.COMPLETED || _state == State.FAILED || _state == State.ABORTED;
    }

    /**
     * Calls c when the future ends, or at once if it has.
     */
    void listen(Completion<T> c) {
        // A handler added after the end runs at once, on the caller's stack.
        switch (_state) {
        case COMPLETED:
            c.result(_result);
            break;
        case FAILED:
            // The return is ignored: the error was handled or reported when the future failed.
            c.error(_context, _error);
            break;
        case ABORTED:
            c.aborted();
            break;
        default:
            if (_completions == null) {
                _completions = new ArrayList<Completion<T>>();
            }
            _completions.add(c);
        }
    }

    /**
     * A completion that ends this future as the one it listens to ends.
     */
    Completion<T> relay() {
        return new Completion<T>() {

            @Override
            public void result(T r) {
                setResult(r);
            }

            @Override
            public boolean error(String context, Throwable t) {
                return fail(context, t);
            }

            @Override
            public void aborted() {
                markAborted();
            }
        };
    }

    private List<Completion<T>> takeCompletions() {
        List<Completion<T>> cs = _completions;
        _completions = null;
        return cs == null ? Collections.<Completion<T>> emptyList() : cs;
    }

    /**
     * A future with no work of its own: it ends as the future(s) it follows make it end.
     */
    private static class Link<T> extends Future<T> {

        Link(Future<?> upstream) {
            follow(upstream);
            // GOING, so start() never runs; abort() goes to the upstream while it runs, otherwise
            // to doAbortFutureWork.
            setState(State.GOING);
        }

        @Override
        protected void doFutureWork() {
            // Nothing: ended by the futures it follows.
        }
    }

    private static class Sequence extends Future<Void> {

        private List<? extends Future> _fs;
        private int _next;

        Sequence(List<? extends Future> fs) {
            _fs = fs;
        }

        @Override
        protected void doFutureWork() {
            step();
        }

        @SuppressWarnings("unchecked")
        private void step() {
            // An empty list completes at once with null.
            if (_next == _fs.size()) {
                setResult(null);
            } else {
                // _next moves first, so the step() that a completed future calls goes on to the
                // one after. Futures that complete at once nest step() calls, one per future.
                run(_fs.get(_next++));
            }
        }

        private <X> void run(Future<X> f) {
            // Following f makes abort() on the sequence abort the running future.
            follow(f);
            f.listen(new Completion<X>() {

                @Override
                public void result(X r) {
                    step();
                }

                @Override
                public boolean error(String context, Throwable t) {
                    // The first error fails the sequence, and the later futures are never started.
                    return fail(context, t);
                }

                @Override
                public void aborted() {
                    markAborted();
                }
            });
            f.go();
        }
    }

    /**
     * Completes (with null) once all its futures have completed, and fails or is aborted with the
     * first that does.
     */
    public static class Rendezvous<T> extends Future<Void> {

        private List<Future<T>> _fs;
        private int _pending;

        Rendezvous(List<Future<T>> fs) {
            _fs = fs;
        }

        @Override
        protected void doFutureWork() {
            // _pending counts the futures yet to complete; with three, the third result brings it
            // to 0.
            _pending = _fs.size();
            if (_pending == 0) {
                setResult(null);
                return;
            }
            for (Future<T> f : _fs) {
                f.listen(new Completion<T>() {

                    @Override
                    public void result(T r) {
                        if (--_pending == 0) {
                            setResult(null);
                        }
                    }

                    @Override
                    public boolean error(String context, Throwable t) {
                        // Only the first error fails the rendezvous. Later ones find it finished
                        // and count as handled, so they are not reported.
                        return fail(context, t);
                    }

                    @Override
                    public void aborted() {
                        // The other futures keep running. Aborting the rendezvous itself only
                        // marks it aborted, since it follows none of them.
                        markAborted();
                    }
                });
                f.go();
            }
        }

        /**
         * A future of the results, in the order of the futures. Starts the work.
         */
        public Future<List<T>> thenReturn() {
            final Future<List<T>> out = new Link<List<T>>(this);
            listen(new Completion<Void>() {

                @Override
                public void result(Void r) {
                    // Every future has completed, so each result() is set; the list keeps their
                    // order.
                    List<T> rs = new ArrayList<T>(_fs.size());
                    for (Future<T> f : _fs) {
                        rs.add(f.result());
                    }
                    out.setResult(rs);
                }

                @Override
                public boolean error(String context, Throwable t) {
                    return out.fail(context, t);
                }

                @Override
                public void aborted() {
                    out.markAborted();
                }
            });
            go();
            return out;
        }
    }
}
