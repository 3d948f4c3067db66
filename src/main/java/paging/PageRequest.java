package paging;

/**
 * A request, from a tab of the fun panel, to show its page.
 */
public class PageRequest {
}
