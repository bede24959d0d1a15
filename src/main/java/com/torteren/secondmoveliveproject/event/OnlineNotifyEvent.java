package com.torteren.secondmoveliveproject.event;

/**
 * Posted when an intimate friend comes online.
 */
public class OnlineNotifyEvent {
}
