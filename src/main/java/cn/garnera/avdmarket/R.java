package cn.garnera.avdmarket;

public final class R {
}
