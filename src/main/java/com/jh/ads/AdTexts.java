package com.jh.ads;

/**
 * Texts shown to the player; they are kept in AdConstants in their hidden form.
 */
public final class AdTexts {
    public static final String unavailableHint = AdConstants.TEXT_7;
}
