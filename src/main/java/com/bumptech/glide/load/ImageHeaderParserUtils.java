/*
 * Determines an image's orientation or type by offering the same data to an ordered list of
 * ImageHeaderParser instances and returning the first definite answer. Each public entry point
 * wraps its source (a stream, a ByteBuffer or a FileDescriptorSource) in a callback, and a shared
 * loop calls that callback once per parser. Between attempts the callbacks restore the source, by
 * reset for streams and by rewindAndGet for descriptors, so each parser begins reading from the
 * same starting point.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import data.FileDescriptorSource;

import app.cache.ByteArrayPool;

public final class ImageHeaderParserUtils {

    /**
     * Adapts one kind of source to a single parser's orientation query so runOrientationParsers
     * never needs to know the source kind; -1 means the parser found nothing.
     */
    private interface ParserCallback {
        int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Type counterpart of ParserCallback, where UNKNOWN plays the role of -1 as the no-answer
     * result.
     */
    private interface TypeCallback {
        ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null stream yields -1 without consulting any parser; the list must be non-null, and an
     * empty list also yields -1.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final InputStream inputStream, final ByteArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams without mark support are wrapped in a pooled buffered stream so the mark and
        // reset below work; a stream that already supports marks is used as is.
        final InputStream pooledBufferedInputStream = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
        // Allow every parser to read up to 5 MB before the stream is reset.
        pooledBufferedInputStream.mark(5242880);
        return runOrientationParsers(list, new ParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(pooledBufferedInputStream, byteArrayPool);
                } finally {
                    // Resetting in finally rewinds to the mark whether the parser returns or
                    // throws, so the next parser, and the caller afterwards, see the stream from
                    // the marked position.
                    pooledBufferedInputStream.reset();
                }
            }
        });
    }

    /**
     * Each parser gets a fresh buffered FileInputStream over the descriptor, so no mark limit
     * applies on this path.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final FileDescriptorSource fileDescriptorSource, final ByteArrayPool byteArrayPool) throws IOException {
        return runOrientationParsers(list, new ParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream pooledBufferedInputStream = null;
                int orientation;
                try {
                    // rewindAndGet runs before opening so this parser reads from the start even if
                    // an earlier parser left the descriptor moved.
                    pooledBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(fileDescriptorSource.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = imageHeaderParser.getOrientation(pooledBufferedInputStream, byteArrayPool);
                } catch (Throwable th) {
                    // On failure the stream, if it was opened, is closed with close errors
                    // dropped, the descriptor is rewound, and the original throwable is rethrown
                    // unchanged.
                    if (pooledBufferedInputStream != null) {
                        try {
                            pooledBufferedInputStream.close();
                        } catch (IOException unused) {
                        }
                    }
                    fileDescriptorSource.rewindAndGet();
                    throw th;
                }
                try {
                    pooledBufferedInputStream.close();
                } catch (IOException unused) {
                }
                // Rewinding again after success leaves the descriptor at its start for the next
                // parser and for the caller.
                fileDescriptorSource.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Stops at the first result other than -1, so later parsers are never called; e.g. parsers
     * answering -1 then 6 give 6 and a third parser is skipped. An exception from any parser
     * propagates and ends the search.
     */
    private static int runOrientationParsers(List<ImageHeaderParser> list, ParserCallback parserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = parserCallback.parseOrientation(list.get(i));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final InputStream inputStream, final ByteArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream pooledBufferedInputStream = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
        // Allow every parser to read up to 5 MB before the stream is reset.
        pooledBufferedInputStream.mark(5242880);
        return runTypeParsers(list, new TypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(pooledBufferedInputStream);
                } finally {
                    // Same mark and reset pattern as the orientation path: every parser's reads
                    // are undone before the next parser runs.
                    pooledBufferedInputStream.reset();
                }
            }
        });
    }

    /**
     * The same buffer object goes to each parser with no rewind in between, so any position change
     * one parser makes is what the next parser sees.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return runTypeParsers(list, new TypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * Mirrors the descriptor orientation path: for each parser, open a pooled stream at the
     * rewound start, read the type, close quietly and rewind.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final FileDescriptorSource fileDescriptorSource, final ByteArrayPool byteArrayPool) throws IOException {
        return runTypeParsers(list, new TypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream pooledBufferedInputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    pooledBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(fileDescriptorSource.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = imageHeaderParser.getType(pooledBufferedInputStream);
                } catch (Throwable th) {
                    if (pooledBufferedInputStream != null) {
                        try {
                            pooledBufferedInputStream.close();
                        } catch (IOException unused) {
                        }
                    }
                    fileDescriptorSource.rewindAndGet();
                    throw th;
                }
                try {
                    pooledBufferedInputStream.close();
                } catch (IOException unused) {
                }
                fileDescriptorSource.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * The first type other than UNKNOWN wins; an empty list, or every parser answering UNKNOWN,
     * gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType runTypeParsers(List<ImageHeaderParser> list, TypeCallback typeCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parseType = typeCallback.parseType(list.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
