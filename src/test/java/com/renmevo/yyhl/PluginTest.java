/*
 * Exercises the HTTP plugin's async helper and its encryption algorithm. doAsync hands each
 * callable to AsyncTaskUtil.doAsync with one shared dialog, so successes go into results and
 * failures or cancels go into cancels. AppTest makes AsyncTasks run inline, and idle() runs the
 * main looper so the callbacks land. The crypto test builds a request with a fresh RSA key pair,
 * recovers the symmetric key with the private key, and checks what dataDecode returns for good and
 * broken input.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.brinetec.android.plugin.http.async.AsyncCallable;
import com.brinetec.android.plugin.http.async.AsyncTaskUtil;
import com.brinetec.android.plugin.http.encryption.BrinetecPluginPluginAlgorithm;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PluginTest extends AppTest {
	/**
	 * Both lists are filled through method references, and the tests compare their toString forms.
	 */
	private final List<Object> results = new ArrayList<Object>(), cancels = new ArrayList<Object>();
	/**
	 * The dialog is built on a set-up activity so that it can be shown; every doAsync call in one
	 * test reuses it.
	 */
	private final Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());

	@Test
	public void doAsyncShowsTheDialogAndDeliversTheResult() {
		doAsync(() -> "done");
		// The dialog is already showing when doAsync returns, before the looper runs, and is gone
		// once idle() delivers the result.
		assertTrue(dialog.isShowing());
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("[done]", results.toString());
		assertTrue(cancels.isEmpty());
	}

	@Test
	public void failureAndDialogCancelReachTheCancelCallback() {
		doAsync(() -> {
			throw new IllegalStateException("down");
		});
		idle();
		assertEquals("[java.lang.IllegalStateException: down]", cancels.toString());
		doAsync(() -> {
			// Cancelling the dialog during the call turns the returned late value into a cancel:
			// cancels gets the "cancel http request" exception as its second entry, and results
			// stays empty.
			dialog.cancel(); // the user cancels while the request runs
			return "late";
		});
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("java.lang.Exception: cancel http request", cancels.get(1).toString());
		assertEquals(2, cancels.size());
		assertTrue(results.isEmpty());
	}

	@Test
	public void requestEncodesAndResponseDecodes() throws Exception {
		String key = BrinetecPluginPluginAlgorithm.getSymmetryKey();
		// 24 characters matches the 24-byte key that three-key 3DES uses.
		assertEquals(24, key.length());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
		BrinetecPluginPluginAlgorithm algorithm = new BrinetecPluginPluginAlgorithm();
		// Modulus and exponent are passed as hex. The request splits on '|' into four fields, and
		// the second field is the RSA-encrypted symmetric key in hex.
		String[] f = algorithm.dataEncode("yyhl", pub.getModulus().toString(16), pub.getPublicExponent().toString(16), key, "{\"a\":1}")
				.split("\\|");
		assertEquals(4, f.length);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertEquals(key, new String(rsa.doFinal(HexFormat.of().parseHex(f[1])), "UTF-8"));
		// a response: reserved | 3DES text | MD5
		assertEquals("{\"a\":1}", algorithm.dataDecode(f[0] + "|" + f[2] + "|" + f[3], key));
		// Putting f[0] where the MD5 goes, or decoding with a different 24-character key, both
		// give -2. Fewer than three fields, including the empty string, give -1.
		assertEquals("-2", algorithm.dataDecode(f[0] + "|" + f[2] + "|" + f[0], key));
		assertEquals("-2", algorithm.dataDecode(f[0] + "|" + f[2] + "|" + f[3], "abcdefghijklmnopqrstuvwx"));
		assertEquals("-1", algorithm.dataDecode(f[0] + "|" + f[2], key));
		assertEquals("-1", algorithm.dataDecode("", key));
	}

	private void doAsync(AsyncCallable callable) {
		AsyncTaskUtil.doAsync(callable, results::add, cancels::add, true, dialog);
	}
}
