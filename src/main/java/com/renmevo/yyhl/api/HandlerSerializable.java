/*
 * A Handler that also declares Serializable, so it can be passed where a Serializable is expected.
 */
package com.renmevo.yyhl.api;

import android.os.Handler;

import java.io.Serializable;

/**
 * 可放入Intent的Handler
 */
public class HandlerSerializable extends Handler implements Serializable {

	private static final long serialVersionUID = 1L;
}
