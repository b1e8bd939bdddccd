package com.rensano.packagechecker;

public final class R {
	private R() {
	}
}
