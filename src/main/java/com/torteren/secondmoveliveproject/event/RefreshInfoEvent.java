package com.torteren.secondmoveliveproject.event;

/**
 * Posted after the user's profile has been reloaded and saved.
 */
public class RefreshInfoEvent {
}
