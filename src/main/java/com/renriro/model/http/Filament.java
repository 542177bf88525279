package com.renriro.model.http;

import com.renriro.model.file.Tool0;

/**
 * The "filament" object of a job; see the sample in Job. Null when that key is absent.
 */
public class Filament {

    private Tool0 tool0;
}
