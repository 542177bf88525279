package com.renriro.model.http;

/**
 * The "filament" object of a job; see the sample in Job. Null when that key is absent.
 */
public class Filament {
}
