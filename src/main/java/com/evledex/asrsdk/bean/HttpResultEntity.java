package com.evledex.asrsdk.bean;

/**
 * Envelope of every reply of the ASR API ({code "200" = ok, message, result}); the same envelope
 * as the scanner API's.
 */
public class HttpResultEntity<T> extends cn.evledex.cloudscanner.entities.HttpResultEntity<T> {
}
