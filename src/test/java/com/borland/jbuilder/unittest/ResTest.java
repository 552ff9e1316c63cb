/*
 * Checks that Res gives a message by number and by id, and null for an id it does not have.
 */
package com.borland.jbuilder.unittest;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResTest {
	@Test
	public void readsMessagesByIndexAndById() {
		assertEquals("Usage:", Res.getString(33));
		assertEquals("Directory not found", Res.getStringById("DirectoryNotFound"));
		assertNull(Res.getStringById("NoSuchMessage"));
	}
}
