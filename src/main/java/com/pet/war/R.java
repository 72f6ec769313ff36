package com.pet.war;

public final class R {
    private R() {
    }
}
