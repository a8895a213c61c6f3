package com.talravo.lightapp.util;

/**
 * Background thread started by CommonUtils.startWorker, which nothing calls; no work of its own
 * is known, so it runs Thread's default (empty) body.
 */
public class WorkerThread extends Thread {
}
