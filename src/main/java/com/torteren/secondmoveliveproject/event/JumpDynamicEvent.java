package com.torteren.secondmoveliveproject.event;

/**
 * Asks the main screen to switch to the dynamic tab.
 */
public class JumpDynamicEvent {
}
