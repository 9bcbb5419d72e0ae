/*
 * Draws a repeated diagonal text watermark onto an image fetched from a URL and uploads the result
 * as PNG through ODFSUploadUtils. It returns whatever URL the uploader gives back.
 * addRxWatermarkUrl only converts IOException into UncheckedIOException. watermark downloads the
 * image, redraws it on an RGB canvas, tiles the text and encodes the PNG in memory before
 * uploading.
 */
package com.calvatro.oms.backend.order.util;

import com.calvatro.oms.backend.util.ODFSUploadUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImgUtil {

    /**
     * Copies the prescription image at url with the text drawn over it (repeated diagonally), stores it as
     * fileName.png and returns the new URL.
     */
    public static String addRxWatermarkUrl(String url, String text, String fileName) {
        try {
            return watermark(url, text, fileName);
        } catch (IOException e) {
            throw new UncheckedIOException(url, e);
        }
    }

    private static String watermark(String url, String text, String fileName) throws IOException {
        BufferedImage source;
        try (InputStream in = new URL(url).openStream()) {
            source = ImageIO.read(in);
        }
        // ImageIO.read returns null when no reader recognises the bytes, so this is turned into an
        // IOException.
        if (source == null) {
            throw new IOException("not an image: " + url);
        }
        // TYPE_INT_RGB has no alpha, so transparent parts of the source end up black on the copy.
        BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(source, 0, 0, null);
        // Font size follows the width with a floor of 14: a 900px-wide image gets 30, a 300px one
        // gets 14.
        int size = Math.max(14, source.getWidth() / 30);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        g.setColor(Color.GRAY);
        // SRC_ATOP at 0.3 blends the gray text at 30% opacity over the already drawn pixels.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.3f));
        g.rotate(Math.toRadians(-30), source.getWidth() / 2.0, source.getHeight() / 2.0);
        // Ranges run from minus one to twice each dimension so that the grid, rotated about the
        // centre, still covers every corner. Rows step 6 font sizes and columns step the text
        // length plus 4 font sizes; e.g. size 30 with 6 characters gives 180px rows and 300px
        // columns.
        for (int y = -source.getHeight(); y < source.getHeight() * 2; y += size * 6) {
            for (int x = -source.getWidth(); x < source.getWidth() * 2; x += size * (text.length() + 4)) {
                g.drawString(text, x, y);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return ODFSUploadUtils.uploadFile(fileName + ".png", new ByteArrayInputStream(out.toByteArray()));
    }
}
