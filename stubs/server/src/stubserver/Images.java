// Stand-in ticketing server (stubs/server): placeholder PNGs drawn at run time, one solid colour per name
// with a lighter inner block, so that different pictures tell apart.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Images {
	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();

	private Images() {
	}

	static byte[] png(String name, int w, int h) {
		return CACHE.computeIfAbsent(name + "@" + w + "x" + h, k -> draw(name, w, h));
	}

	private static byte[] draw(String name, int w, int h) {
		float hue = (name.hashCode() & 0xffff) / 65535f;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
		g.fillRect(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean isImage(byte[] bytes) {
		try {
			return ImageIO.read(new java.io.ByteArrayInputStream(bytes)) != null;
		} catch (IOException e) {
			return false;
		}
	}
}
