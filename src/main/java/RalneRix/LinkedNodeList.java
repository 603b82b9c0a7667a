package RalneRix;

/**
 * Node list keeping its child nodes in a linked chain between a head and
 * a tail node.
 */
 class LinkedNodeList extends Node
  {
  private Node head = null;
  private Node tail = null;
  private int size = 0;

           @Override
           public int getSize() {return size;}
           @Override
           public Node getHead() {return head;}
           @Override
           public Node getTail() {return tail;}
           @Override
           public int getDepth() {return 0;}

	@Override
	public void removeNode(Node node)
		{
    // Unlinks the node, found through the next links from the head; a node that is not in the
    // list is left as it is.
    Node prev = null;
    Node cur = head;
    while ((cur != null) && (cur != node))
      {
      prev = cur;
      cur = cur.getNext();
      }
    if (cur == null)
      {
      return;
      }
    Node next = node.getNext();
    if (prev == null)
      {
      head = next;
      }
    else
      {
      prev.setNext(next);
      }
    if (next == null)
      {
      tail = prev;
      }
    else
      {
      next.setPrevious(prev);
      }
    node.setNext(null);
    node.setPrevious(null);
    size--;
		}

	@Override
	public void attach(Node node, int pos)
		{
    node.setParent(this);
    // Position 1 resets the list to just this node and drops any earlier chain; every other
    // position appends.
    if (pos == 1)
      {
      tail = node;
      head = node;
      size = 1;
      }
    else
      {
      insertAfter(tail, node);
      }
		}

  /**
   * Inserts the node after placeNode, or at the head when the list is
   * empty or no place node is given.
   */
  private void insertAfter(Node placeNode, Node node)
    {
    // The size is counted before linking. Only next links are set here; previous links are set
    // only when prepending.
    size++;
    if ((head == null) || (tail == null) || (placeNode == null))
      {
      prependNode(node);
      return;
      }

    Node temp = placeNode.getNext();
    placeNode.setNext(node);
    node.setNext(temp);
    if (temp == null)
      {
      tail = node;
      }
    }

  private void prependNode(Node node)
    {
    if (head == null)
      {
      tail = node;
      head = node;
      node.setPrevious(null);
      node.setNext(null);
      return;
      }
    node.setNext(head);
    node.setPrevious(null);
    head.setPrevious(node);
    head = node;
    }
  }
