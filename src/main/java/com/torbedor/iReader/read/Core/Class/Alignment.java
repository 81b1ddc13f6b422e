package com.torbedor.iReader.read.Core.Class;

public enum Alignment {
    none, left, right, center;

    public boolean isLeft() {
        return this == left;
    }

    public boolean isRight() {
        return this == right;
    }

    public boolean isCenter() {
        return this == center;
    }
}
