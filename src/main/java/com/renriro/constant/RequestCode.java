package com.renriro.constant;

/**
 * Must stay distinct from each other and from StorageSelectingFragment's codes 1000 to 1004.
 */
public interface RequestCode {
    int GOOGLE_AUTHORIZATION = 2;
    int PRINT_STARTED = 1;
}
