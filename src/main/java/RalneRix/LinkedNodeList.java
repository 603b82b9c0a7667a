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
    // Sets this list as the parent and appends the node after the tail.
    node.setParent(this);
    insertAfter(tail, node);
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
      removeNode(node);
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
