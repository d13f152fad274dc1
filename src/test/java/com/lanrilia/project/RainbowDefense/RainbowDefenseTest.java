package com.lanrilia.project.RainbowDefense;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RainbowDefenseTest {
	@Test
	public void starts() {
		assertFalse(Robolectric.buildActivity(RainbowDefense.class).setup().get().isFinishing());
	}
}
