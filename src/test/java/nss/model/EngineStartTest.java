package nss.model;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineStartTest {

	@After
	public void release() {
		PMSystem.ReleaseDefaultPMSystem();
		Engine.reset();
	}

	@Test
	public void engineStartsWithNoNativeLibrary() {
		PMSystem system = new PMSystem(null);
		system.m_PMPlayer.StartService();
		Engine.settle();

		assertNotNull(system.m_CommandManager);
		assertNotEquals(0, system.m_DomainHandle);
		assertTrue(system.StartProbeLanDomain());
		assertTrue(system.m_CommandManager.CanReceiveCommand());
	}
}
