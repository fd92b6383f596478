/*
 * Base thread that gives its subclasses two shared result codes for poll outcomes.
 */
package com.talnetec.scimu.poll;

public class PollThread extends Thread {
    protected static final int POLL_SUCCEED = 1;
    protected static final int POLL_FAILED = 2;

}
