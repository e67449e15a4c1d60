package com.dordezo.androidsdk.task;

/**
 * Base class for REST calls.
 */
public abstract class BaseRequestCall {
}
