/*
 * A unit of background work; TaskManager.run calls work off the caller's thread.
 */
package com.xyz.network.task;

public abstract class Worker {

    public abstract void work();
}
