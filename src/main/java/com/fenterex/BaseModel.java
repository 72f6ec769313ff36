package com.fenterex;

/**
 * Base type of the SDK's data objects.
 */
public class BaseModel {
}
