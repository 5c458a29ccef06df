/*
 * Checks that each resource id in the app's R class and the org.cj R class equals the id the
 * runtime resolves for the same name under the app package. Unresolved names are skipped and the
 * checked count is printed.
 */
package com.quavevia.fft;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource that res/ defines carries the number that the committed R.java files give it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void resourcesKeepTheirRJavaNumbers() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> r : new Class<?>[] { R.class, org.cj.R.class }) {
			for (Class<?> type : r.getClasses()) {
				// styleable holds attribute arrays and indices, not resource ids, so it is
				// skipped.
				if (type.getSimpleName().equals("styleable")) {
					continue;
				}
				for (Field f : type.getFields()) {
					int id = f.getInt(null);
					// Both R classes are looked up under the app package, because library
					// resources are merged into it.
					int byName = res.getIdentifier(f.getName(), type.getSimpleName(), "com.quavevia.fft");
					// A name the runtime resources do not define resolves to 0 and is not checked.
					if (byName != 0) {
						assertEquals(type.getSimpleName() + "/" + f.getName(), id, byName);
						// Dots in entry names become underscores, as in R field names; for
						// example, "Theme.App" is compared as "Theme_App".
						assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
						checked++;
					}
				}
			}
		}
		System.out.println(checked + " resources checked");
	}
}
