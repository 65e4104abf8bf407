/*
 * Exercises Ctrl and Scanner through plain files under the directory named by the DEVICE_DIR
 * environment variable. The tests write device inputs there and read outputs back. capture writes
 * a synthetic fingerprint and loads it with RTN_GetImage, so the enrolment, matching and image
 * tests call it before any other scanner step.
 */
package com.Evtator.iDR410SDK;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	Ctrl ctrl = new Ctrl();
	Scanner scanner = new Scanner();

	static Path device(String file) {
		// DEVICE_DIR must be set, or the path cannot be built.
		return Path.of(System.getenv("DEVICE_DIR"), file);
	}

	byte[] capture(int step) throws Exception {
		byte[] f = new byte[256 * 288];
		// Gray values rise by step every 144 bytes and wrap in the byte cast; with step 3, index
		// 14400 gives 300, which is stored as 44.
		for (int i = 0; i < f.length; i++) f[i] = (byte) (i / 144 * step);
		Files.write(device("finger"), f);
		assertEquals(0, scanner.RTN_GetImage());
		return f;
	}

	@Test
	public void power() throws Exception {
		assertEquals(0, ctrl.iDR_PowerOnScanner());
		assertEquals("1\n", Files.readString(device("power")));
		assertEquals(0, ctrl.iDR_PowerOffScanner());
		assertEquals("0\n", Files.readString(device("power")));
	}

	@Test
	public void deviceInformation() throws Exception {
		Files.writeString(device("model"), "410");
		// The trailing newline is expected to be stripped from the reported version.
		Files.writeString(device("touch_version"), "V1.2\n");
		assertEquals(410, ctrl.iDR_getDeviceModel());
		assertEquals("V1.2", ctrl.iDR_getTouchScreenVersion());
		assertNull(ctrl.iDR_getGPUErrorCount());
	}

	@Test
	public void session() {
		assertEquals(0, scanner.RTN_OpenDevice());
		assertEquals(0, scanner.RTN_VerifyPassword(new byte[4]));
		assertEquals(0, scanner.RTN_CloseDevice());
	}

	@Test
	public void capture() throws Exception {
		byte[] f = capture(1), image = new byte[f.length];
		var info = scanner.new FPInfo();
		scanner.RTN_UpImage(image);
		assertEquals(0, scanner.RTN_ImgData2BMP(image, info));
		assertEquals("256x288", info.photo.getWidth() + "x" + info.photo.getHeight());
		// Each expected pixel is the byte as an unsigned gray level in an opaque ARGB colour, read
		// row by row; byte 0x80 gives 0xFF808080.
		for (int i = 0; i < f.length; i++)
			assertEquals(0xFF000000 | (f[i] & 255) * 0x010101, info.photo.getPixel(i % 256, i / 256));
	}

	@Test
	public void enrolIdentifyDelete() throws Exception {
		capture(1);
		scanner.RTN_GenChar(1);
		scanner.RTN_GenChar(2);
		assertEquals(0, scanner.RTN_RegModule());
		assertEquals(0, scanner.RTN_StoreChar(1, 258));
		// A search over slots 0 to 1000 returns the slot the template was stored in.
		assertEquals(258, scanner.RTN_Search(1, 0, 1000));
		scanner.RTN_StoreChar(1, 5);
		scanner.RTN_DeleteChar(258, 1);
		// Once slot 258 is deleted, the copy stored in slot 5 is the one found.
		assertEquals(5, scanner.RTN_Search(1, 0, 1000));
		scanner.RTN_Empty();
		assertEquals(9, scanner.RTN_Search(1, 0, 1000));
	}

	@Test
	public void compareAfterTemplateTransfer() throws Exception {
		byte[] template = new byte[512];
		capture(1);
		scanner.RTN_GenChar(1);
		capture(3);
		scanner.RTN_GenChar(2);
		assertEquals(4, scanner.RTN_Match());
		scanner.RTN_UpChar(1, template, 512);
		scanner.RTN_DownChar(2, template, 512);
		// Copying buffer 1's template into buffer 2 makes the two identical, raising the match
		// result from 4 to 512.
		assertEquals(512, scanner.RTN_Match());
	}
}
