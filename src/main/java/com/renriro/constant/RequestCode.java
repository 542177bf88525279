package com.renriro.constant;

/**
 * Must stay distinct from each other and from the literal codes 1000 to 1003.
 */
public interface RequestCode {
    int GOOGLE_AUTHORIZATION = 2;
    int PRINT_STARTED = 1;
}
