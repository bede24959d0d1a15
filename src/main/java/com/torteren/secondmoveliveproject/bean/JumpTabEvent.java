package com.torteren.secondmoveliveproject.bean;

/**
 * Asks the main screen to switch to the chat tab.
 */
public class JumpTabEvent {
}
