package com.weltevo.soter;

public final class R {
}
