/*
 * A gzip stream whose deflater is set to the highest compression level before any data is written.
 */
package app.dialer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

final class BestCompressionOutputStream extends GZIPOutputStream {
    BestCompressionOutputStream(OutputStream os) throws IOException {
        super(os);
        def.setLevel(Deflater.BEST_COMPRESSION);
    }
}
