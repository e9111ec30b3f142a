/*
 * Builds a Swing panel with one checkbox per material of a single type from the generator's
 * material set, inside a border whose own checkbox acts as a select-all toggle. Ticking the border
 * checkbox sets every material checkbox to match. Ticking any material checkbox recomputes the
 * border checkbox so that it is ticked only when all of them are. Either change is then passed on
 * to listeners added through addActionListener. persistUse and refresh hand off to each material
 * checkbox, and refresh passes the generator's current side view.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.spritecraft.Generator;
import com.pelverix.spritecraft.Material;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class MaterialsPanel extends JPanel
{
 private static final long serialVersionUID = 3392843909371664076L;

 private Generator generator;
 private LinkedList<MaterialCheckBox> materialCheckBoxes;
 private LinkedList<ActionListener> actionListeners;

 private CheckBoxedBorder checkBoxedBorder;
 private JPanel innerPanel;

 public MaterialsPanel(Generator generator, Material.MaterialType materialType)
 {
  this.generator = generator;
  materialCheckBoxes = new LinkedList<MaterialCheckBox>();
  actionListeners = new LinkedList<ActionListener>();

  innerPanel = new JPanel();
  innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
  // The border is built around the inner panel and then installed as that same panel's border
  // below.
  checkBoxedBorder = new CheckBoxedBorder(getMaterialTypeName(materialType), innerPanel);
  checkBoxedBorder.addActionListener(new ActionListener()
  {
   @Override
   public void actionPerformed(ActionEvent ae)
   {
    setSelected(checkBoxedBorder.isSelected());
    fireActionPerformed();
   }
  });
  innerPanel.setBorder(checkBoxedBorder);
  for (Material material : generator.getMaterialSet().getMaterials())
  {
   // Materials of any other type are skipped, so the panel lists only the type it was built for.
   if (material.getType() == materialType)
   {
    MaterialCheckBox checkBox = new MaterialCheckBox(material, generator.getSideView());
    checkBox.addActionListener(new ActionListener()
    {
     @Override
     public void actionPerformed(ActionEvent ae)
     {
      updateAllCheckBox();
      fireActionPerformed();
     }
    });
    materialCheckBoxes.add(checkBox);
    innerPanel.add(checkBox);
   }
  }
  // Sets the border checkbox's starting state; if no material matched, nothing is unticked, so it
  // starts ticked.
  updateAllCheckBox();
  setLayout(new BorderLayout());
  add(innerPanel, BorderLayout.NORTH);
 }

 public boolean isSelected()
 {
  return checkBoxedBorder.isSelected();
 }

 public void setSelected(boolean select)
 {
  checkBoxedBorder.setSelected(select);
  for (MaterialCheckBox checkBox : materialCheckBoxes)
  {
   checkBox.setSelected(select);
  }
 }

 public void persistUse()
 {
  for (MaterialCheckBox checkBox : materialCheckBoxes)
  {
   checkBox.persistUse();
  }
 }

 public void refresh()
 {
  for (MaterialCheckBox checkBox : materialCheckBoxes)
  {
   checkBox.refresh(generator.getSideView());
  }
 }

 public void addActionListener(ActionListener al)
 {
  actionListeners.add(al);
 }

 /**
  * Stops at the first unticked box; with three boxes where the second is unticked, the border ends
  * up unticked.
  */
 private void updateAllCheckBox()
 {
  boolean allChecked = true;
  for (MaterialCheckBox materialCheckBox : materialCheckBoxes)
  {
   if (!materialCheckBox.isSelected())
   {
    allChecked = false;
    break;
   }
  }
  checkBoxedBorder.setSelected(allChecked);
 }

 private void fireActionPerformed()
 {
  for (ActionListener al : actionListeners)
  {
   // Each listener gets a new event with this panel as source, id 0 and an empty command.
   al.actionPerformed(new ActionEvent(this, 0, ""));
  }
 }

 private String getMaterialTypeName(Material.MaterialType materialType)
 {
  switch (materialType)
  {
   case Common:
    return "Common";
   case Rare:
    return "Rare";
   case Wool:
    return "Wool";
   case Clay:
    return "Clay";
   case Unusual:
    return "Unusual";
   case Special:
    return "Special";
   // Catches any enum constant not named above.
   default:
    return "Unknown Material Type";
  }
 }
}
