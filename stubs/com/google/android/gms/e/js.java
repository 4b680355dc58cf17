/*
 * Stand-in for the protobuf runtime's output buffer (obfuscated name js): static size helpers b(...)
 * and writers a(...) over a byte[]. The wire format itself is handed on to protobuf-javanano.
 */
package com.google.android.gms.e;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class js {

	/** Thrown when the buffer runs out of space. */
	public static final class a extends Exception {
		a(Throwable cause) {
			super(cause);
		}
	}

	/** Wire type of a length-delimited field (strings, bytes, nested messages). */
	private static final int LENGTH_DELIMITED = 2;

	private final CodedOutputByteBufferNano out;

	public js(byte[] buffer) {
		out = CodedOutputByteBufferNano.newInstance(buffer);
	}

	public static int b(int field) {
		return CodedOutputByteBufferNano.computeTagSize(field);
	}

	public static int b(int field, String value) {
		return CodedOutputByteBufferNano.computeStringSize(field, value);
	}

	public static int b(int field, long value) {
		return CodedOutputByteBufferNano.computeInt64Size(field, value);
	}

	public static int b(int field, int value) {
		return CodedOutputByteBufferNano.computeInt32Size(field, value);
	}

	public static int b(int field, byte[] value) {
		return CodedOutputByteBufferNano.computeBytesSize(field, value);
	}

	public static int b(int field, jy message) {
		int size = size(message);
		return b(field) + CodedOutputByteBufferNano.computeRawVarint32Size(size) + size;
	}

	private static int size(jy message) {
		message.S = message.a();
		return message.S;
	}

	public void a(int field, String value) throws a {
		try {
			out.writeString(field, value);
		} catch (IOException e) {
			throw new a(e);
		}
	}

	public void a(int field, long value) throws a {
		try {
			out.writeInt64(field, value);
		} catch (IOException e) {
			throw new a(e);
		}
	}

	public void a(int field, int value) throws a {
		try {
			out.writeInt32(field, value);
		} catch (IOException e) {
			throw new a(e);
		}
	}

	public void a(int field, boolean value) throws a {
		try {
			out.writeBool(field, value);
		} catch (IOException e) {
			throw new a(e);
		}
	}

	public void a(int field, byte[] value) throws a {
		try {
			out.writeBytes(field, value);
		} catch (IOException e) {
			throw new a(e);
		}
	}

	public void a(int field, jy message) throws a {
		try {
			out.writeTag(field, LENGTH_DELIMITED);
			out.writeRawVarint32(size(message));
		} catch (IOException e) {
			throw new a(e);
		}
		message.a(this);
	}
}
