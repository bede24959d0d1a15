// Small replacement for the maker's IM module event (com.by.im.event), which is not served: posted
// on EventBus when the user has left a group.
package com.by.im.event;

public class QuitGroupEvent {
}
